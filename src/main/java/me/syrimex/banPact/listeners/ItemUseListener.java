/*
 * Opens BanPactGUI or ReviveGUI for a player who right-clicks, in the air or on a block, while
 * holding the matching book, and cancels that interaction.
 */
package me.syrimex.banPact.listeners;

import me.syrimex.banPact.gui.BanPactGUI;
import me.syrimex.banPact.gui.ReviveGUI;
import me.syrimex.banPact.items.Items;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ItemUseListener implements Listener {

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        // Every other action returns here, so no menu opens and the event stays uncancelled.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ItemStack item = event.getItem();

        if (Items.isBanPactBook(item)) {
            event.setCancelled(true);
            BanPactGUI.open(event.getPlayer());
        } else if (Items.isReviveBook(item)) {
            event.setCancelled(true);
            ReviveGUI.open(event.getPlayer());
        }
    }
}
