// Stand-in for the Paper server: the kinds of entity BanPact meets.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARMOR_STAND, END_CRYSTAL
}
