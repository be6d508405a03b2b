// Stand-in for the Paper server: something in a world that keeps its place, name and data until removed.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity implements CommandSender {
    private final EntityType type;
    private final UUID uniqueId;
    private final PersistentDataContainer container = new PersistentDataContainer();
    private Location location;
    private Component customName;
    private boolean dead;

    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        // With no custom name this gives the enum name, such as ARMOR_STAND, whereas Paper gives
        // the type's readable name.
        return customName != null ? Server.plain(customName) : type.name();
    }

    public void customName(Component name) {
        this.customName = name;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void setInvulnerable(boolean invulnerable) {
        // damage is left to the plug-in's listeners
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        Bukkit.getServer().print("[entity] removed " + this);
    }

    @Override
    public String toString() {
        return getName() + " (" + type + ") at " + location;
    }
}
