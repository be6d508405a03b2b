// Stand-in for the Paper server: a flat world, stone below y=64 and air above, with the entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + " " + y + " " + z, type);
        Bukkit.getServer().print("[block] " + name + " " + x + " " + y + " " + z + " set to " + type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Spawns an armour stand or an end crystal. */
    public Entity spawnEntity(Location location, EntityType type) {
        // Every type except END_CRYSTAL becomes an armour stand here, whereas Paper spawns the
        // type asked for.
        Entity entity = type == EntityType.END_CRYSTAL ? new EnderCrystal(location) : new ArmorStand(location);
        entities.add(entity);
        Bukkit.getServer().print("[entity] spawned " + type + " at " + location);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return type.cast(spawnEntity(location, type == EnderCrystal.class ? EntityType.END_CRYSTAL : EntityType.ARMOR_STAND));
    }

    /** The living entities of this world, its online players last. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        List<Entity> all = new ArrayList<>(entities);
        Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).forEach(all::add);
        return all;
    }

    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return getEntities().stream().filter(e -> Math.abs(e.getLocation().getX() - location.getX()) <= x
                && Math.abs(e.getLocation().getY() - location.getY()) <= y
                && Math.abs(e.getLocation().getZ() - location.getZ()) <= z).toList();
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        // particles are not drawn
    }
}
