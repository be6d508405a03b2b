// Stand-in for the Paper server: an entity that can click in views.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends Entity {

    public HumanEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }
}
