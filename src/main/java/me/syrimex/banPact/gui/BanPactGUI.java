/*
 * Builds a 27-slot inventory titled Ban Pact in dark red, with one head per online player named
 * after that player, filled from slot 0 in the order the server lists them. It does not open the
 * view at once; it schedules the opening one tick later through the plugin's scheduler, so the
 * caller returns before the player sees it.
 */
package me.syrimex.banPact.gui;

import me.syrimex.banPact.BanPact;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class BanPactGUI {

    public static final String TITLE = "Ban Pact";

    public static void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27,
                Component.text(TITLE, NamedTextColor.DARK_RED)
                        .decoration(TextDecoration.ITALIC, false));

        int i = 0;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // With 30 players online only the first 27 get slots 0 to 26, and the rest are left
            // out rather than running past the inventory's end.
            if (i >= 27) break;

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // The skin comes from the owner, which is looked up by UUID, so the head shows that
            // player's face; the display name is set separately below.
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(p.getUniqueId()));
            meta.displayName(Component.text(p.getName(), NamedTextColor.WHITE)
                    .decoration(TextDecoration.ITALIC, false));
            head.setItemMeta(meta);
            gui.setItem(i++, head);
        }

        // The lambda captures the inventory built above, and BanPact.getInstance() must be an
        // enabled plugin for the scheduler to accept the task.
        Bukkit.getScheduler().runTaskLater(BanPact.getInstance(), () -> {
            player.openInventory(gui);
        }, 1L);

    }
}
