/*
 * Watches players that BanPactManager reports as under a ban pact: their deaths and quits are
 * passed to the manager, and listed teleport-style commands are cancelled with a warning. It also
 * drives chest menus that are told apart only by their plain-text title. Clicking a player head in
 * "Ban Pact" uses up one Ban Pact book and starts a pact against that online player. Clicking a
 * head in "Choose Who To Revive" uses up one Revive Book and starts a ritual for the name on the
 * head. "Ban Booked Players" is made view-only, and every join re-runs recipe discovery.
 */
package me.syrimex.banPact.listeners;

import java.util.Set;

import me.syrimex.banPact.BanPact;
import me.syrimex.banPact.items.Items;
import me.syrimex.banPact.manager.BanPactManager;
import me.syrimex.banPact.manager.RitualManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class BanPactListener implements Listener {

    /**
     * Entries are matched as lowercase prefixes of the typed message, and two-word entries such as
     * "/team warp" block a single subcommand without blocking "/team" itself.
     */
    private static final Set<String> BLOCKED_COMMANDS = Set.of(
            "/home", "/tpa", "/warp", "/team warp", "/team home"
    );

    /**
     * HIGHEST priority runs after lower-priority listeners, so this handler sees any changes those
     * listeners made to the event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        if (manager.isUnderBanPact(event.getEntity().getUniqueId())) {
            manager.handleDeath(event.getEntity());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        if (manager.isUnderBanPact(event.getPlayer().getUniqueId())) {
            manager.handleDisconnect(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        if (!manager.isUnderBanPact(event.getPlayer().getUniqueId())) return;

        // The message is lowercased so that "/HOME" and "/Home" hit the same lowercase entries.
        String msg = event.getMessage().toLowerCase();
        for (String blocked : BLOCKED_COMMANDS) {
            // The trailing space stops longer commands from matching, and equals covers the bare
            // command: "/home base" is blocked, "/home" is blocked, but "/homes" is allowed.
            if (msg.startsWith(blocked + " ") || msg.equals(blocked)) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(
                        Component.text("[", NamedTextColor.GRAY)
                                .append(Component.text("BAN PACT", NamedTextColor.RED))
                                .append(Component.text("] ", NamedTextColor.GRAY))
                                .append(Component.text("You cannot use this command during a ban pact!", NamedTextColor.LIGHT_PURPLE))
                );
                // Stops after the first match so the player gets only one warning.
                break;
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Discovery runs for every online player, the new one included, each time anyone joins.
        Items.discoverRecipesForAll();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Clicks on an empty slot have no current item, so they are ignored before any title or
        // type check.
        if (event.getCurrentItem() == null) return;

        Component titleComponent = event.getView().title();
        // Menus are identified by title text alone, so any other inventory with one of these
        // titles would be handled the same way.
        String title = PlainTextComponentSerializer.plainText().serialize(titleComponent);

        if (title.equals("Ban Pact")) {
            // The click is cancelled before the head check, so no item of any kind can be taken
            // out of this menu.
            event.setCancelled(true);
            if (event.getCurrentItem().getType() != Material.PLAYER_HEAD) return;

            SkullMeta meta = (SkullMeta) event.getCurrentItem().getItemMeta();
            if (meta.getOwningPlayer() == null) return;

            // Bukkit.getPlayer returns null for an offline UUID, which sends the player to the "no
            // longer online" branch.
            Player target = Bukkit.getPlayer(meta.getOwningPlayer().getUniqueId());
            if (target == null || !target.isOnline()) {
                player.sendMessage(Component.text("That player is no longer online!", NamedTextColor.RED));
                player.closeInventory();
                return;
            }

            // The book is only used up after the target is confirmed online, so clicking an
            // offline player costs nothing.
            player.closeInventory();
            removeBanPactBook(player);
            BanPact.getInstance().getBanPactManager().startBanPact(player, target);

        } else if (title.equals("Choose Who To Revive")) {
            event.setCancelled(true);
            if (event.getCurrentItem().getType() != Material.PLAYER_HEAD) return;

            // The name for the ritual comes from the head's display name, not its owner, so the
            // menu must set that name to the banned player's exact name.
            Component nameComponent = event.getCurrentItem().getItemMeta().displayName();
            if (nameComponent == null) return;
            String bannedName = PlainTextComponentSerializer.plainText().serialize(nameComponent);

            player.closeInventory();
            removeReviveBook(player);

            RitualManager ritualManager = BanPact.getInstance().getRitualManager();
            ritualManager.startRitual(player, bannedName);

        } else if (title.equals("Ban Booked Players")) {
            // This menu is view-only, and cancelling here blocks every click in it.
            event.setCancelled(true);
        }
    }

    /**
     * Removes one book from the first matching slot in slot order: a stack of 3 becomes 2, and a
     * single book clears the slot.
     */
    private void removeBanPactBook(Player player) {
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (Items.isBanPactBook(item)) {
                if (item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                } else {
                    player.getInventory().setItem(i, null);
                }
                // Returns after the first match, so only one book is ever taken.
                return;
            }
        }
    }

    /**
     * Follows the same rule for the Revive Book, taking one from the first matching slot and
     * clearing the slot if it held the last book.
     */
    private void removeReviveBook(Player player) {
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (Items.isReviveBook(item)) {
                if (item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                } else {
                    player.getInventory().setItem(i, null);
                }
                return;
            }
        }
    }
}
