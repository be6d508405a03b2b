/*
 * Lists every banned player the server knows by name as a player head in a 27-slot inventory view,
 * for choosing whom to revive. It walks Bukkit's offline player list and fills slots in order. The
 * finished view is opened for the caller one tick later.
 */
package me.syrimex.banPact.gui;

import me.syrimex.banPact.BanPact;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class ReviveGUI {

    public static final String TITLE = "Choose Who To Revive";

    public static void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27,
                Component.text(TITLE, NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));

        int i = 0;
        // getOfflinePlayers covers players who have joined this server before, so banned accounts
        // that never joined do not appear.
        for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
            if (p.isBanned()) {
                // The cap is checked only for banned entries, and i counts only heads actually
                // placed, so at most 27 heads fill slots 0 to 26.
                if (i >= 27) break;

                String name = p.getName();
                // A banned player with no known name is skipped without using up a slot.
                if (name == null) continue;

                ItemStack head = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta meta = (SkullMeta) head.getItemMeta();
                meta.setOwningPlayer(p);
                meta.displayName(Component.text(name, NamedTextColor.WHITE)
                        .decoration(TextDecoration.ITALIC, false));
                head.setItemMeta(meta);
                gui.setItem(i++, head);
            }
        }

        // Opening is deferred by one tick through the scheduler, the same as in BanBookListGUI.
        Bukkit.getScheduler().runTaskLater(BanPact.getInstance(), () -> {
            player.openInventory(gui);
        }, 1L);

    }
}
