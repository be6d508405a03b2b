// Stand-in for the Paper server: an end crystal and the block its beam points at.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class EnderCrystal extends Entity {
    private Location beamTarget;

    public EnderCrystal(Location location) {
        super(EntityType.END_CRYSTAL, UUID.randomUUID(), location);
    }

    public void setBeamTarget(Location target) {
        this.beamTarget = target == null ? null : target.clone();
    }

    /**
     * Ignored here; Bukkit shows or hides the crystal's base.
     */
    public void setShowingBottom(boolean showing) {}

    @Override
    public String toString() {
        return super.toString() + (beamTarget == null ? "" : " beaming at " + beamTarget);
    }
}
