/*
 * Turns player hits on the ritual's armor stand into damage to the ritual. The real hit is
 * cancelled, and a quarter of its final damage is passed to RitualManager.damageRitual. A
 * server-wide message names the attacker once ritual health reaches zero or below.
 */
package me.syrimex.banPact.listeners;

import me.syrimex.banPact.BanPact;
import me.syrimex.banPact.manager.RitualManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class RitualListener implements Listener {

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof ArmorStand stand)) return;
        // Only direct hits count, because for a projectile hit the damager is the projectile and
        // not the player.
        if (!(event.getDamager() instanceof Player attacker)) return;

        RitualManager ritualManager = BanPact.getInstance().getRitualManager();
        if (!ritualManager.isRitualActive()) return;
        if (!ritualManager.isRitualStand(stand)) return;

        // Cancelling the event keeps the stand itself from taking damage, while the ritual's own
        // health is reduced below.
        event.setCancelled(true);

        // For example, a hit with final damage 8.0 takes 2.0 from the ritual.
        double baseDamage = event.getFinalDamage() * 0.25;
        ritualManager.damageRitual(attacker, baseDamage);

        // Health is checked after the damage is applied, so the hit that ends the ritual is the
        // one that triggers the broadcast.
        if (ritualManager.getRitualHealth() <= 0) {
            Bukkit.broadcast(
                    Component.text("⚡ ", NamedTextColor.YELLOW)
                            .append(Component.text(attacker.getName(), NamedTextColor.BLUE))
                            .append(Component.text(
                                    " Has Stopped " + ritualManager.getRevivedPlayerName() + "'s Revive Ritual",
                                    NamedTextColor.GRAY
                            ))
                            .append(Component.text("⚡ ", NamedTextColor.YELLOW))
            );
        }
    }
}
