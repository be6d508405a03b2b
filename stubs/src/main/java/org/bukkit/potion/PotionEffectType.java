// Stand-in for the Paper server: the potion effects BanPact gives.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS
}
