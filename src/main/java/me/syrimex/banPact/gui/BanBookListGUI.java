/*
 * Shows the players who are under an active ban pact as player heads in a 27-slot inventory view.
 * Each head is named after the stored target name. Its lore shows the last recorded coordinates
 * and world, read from that player's BanPactData entry in the manager's map. The view is built
 * right away but opened one server tick later through the scheduler.
 */
package me.syrimex.banPact.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.syrimex.banPact.BanPact;
import me.syrimex.banPact.manager.BanPactManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class BanBookListGUI {

    /**
     * Plain text of the view title; the colour and italic setting are applied only when the
     * inventory is created.
     */
    public static final String TITLE = "Ban Booked Players";


    public static void open(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27,
                Component.text(TITLE, NamedTextColor.DARK_RED)
                        .decoration(TextDecoration.ITALIC, false));

        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        Map<UUID, BanPactManager.BanPactData> pacts = manager.getActivePacts();

        // i is both the slot index and the count of heads placed. Slots follow the map's iteration
        // order.
        int i = 0;
        for (var entry : pacts.entrySet()) {
            // 27 slots fill indices 0 to 26, so the loop stops before setItem would go out of
            // range. With 30 pacts only the first 27 in iteration order appear.
            if (i >= 27) break;

            BanPactManager.BanPactData data = entry.getValue();
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // The skin comes from the map key UUID, while the displayed name comes from the stored
            // data.
            meta.setOwningPlayer(Bukkit.getOfflinePlayer(entry.getKey()));

            meta.displayName(Component.text(data.getTargetName(), NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));

            // A pact with no recorded world shows "unknown"; the coordinates are printed as
            // stored, separated by spaces.
            String lastWorld = data.getLastWorld() != null ? data.getLastWorld() : "unknown";
            meta.lore(List.of(
                    Component.text("Last Seen: ", NamedTextColor.YELLOW)
                            .decoration(TextDecoration.ITALIC, false)
                            .append(Component.text(data.getLastX() + " " +
                                    data.getLastY() + " " +
                                    data.getLastZ(), NamedTextColor.WHITE)),
                    Component.text("World: ", NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false)
                            .append(Component.text(lastWorld, NamedTextColor.RED))
            ));

            head.setItemMeta(meta);
            gui.setItem(i++, head);
        }

        // The inventory is opened on a task one tick (1L) later instead of inside the current
        // call.
        Bukkit.getScheduler().runTaskLater(BanPact.getInstance(), () -> {
            player.openInventory(gui);
        }, 1L);

    }
}
