// Stand-in for the Paper server: an armour stand with its helmet; how it is drawn is not modelled.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class ArmorStand extends Entity {
    private final EntityEquipment equipment = new EntityEquipment();

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, UUID.randomUUID(), location);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public void setSmall(boolean small) {}

    public void setVisible(boolean visible) {}

    public void setCustomNameVisible(boolean visible) {}

    public void setGravity(boolean gravity) {}

    public void setMarker(boolean marker) {}

    public void setBasePlate(boolean basePlate) {}

    @Override
    public String toString() {
        return super.toString() + (equipment.getHelmet() == null ? "" : " wearing " + equipment.getHelmet());
    }
}
