// Stand-in for the Paper server: a player head's meta, with the player it shows.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

/**
 * Paper's SkullMeta is an interface that extends ItemMeta; here it is a subclass.
 */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(ownerId(), ((SkullMeta) other).ownerId());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private Object ownerId() {
        return owner == null ? null : owner.getUniqueId();
    }

    @Override
    public String toString() {
        return super.toString() + (owner == null ? "" : " head of " + owner.getName());
    }
}
