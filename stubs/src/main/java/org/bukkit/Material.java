// Stand-in for the Paper server: the materials BanPact and its worlds use.
package org.bukkit;

public enum Material {
    /**
     * Only these names exist here, unlike Paper, which has every material.
     */
    AIR, STONE, BOOK, PLAYER_HEAD, LECTERN, CLOCK, ECHO_SHARD, NETHERITE_BLOCK, RECOVERY_COMPASS
}
