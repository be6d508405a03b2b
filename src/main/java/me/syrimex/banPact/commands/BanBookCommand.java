/*
 * Gives the player who runs the command one Ban Pact book from Items.createBanPactBook and sends a
 * coloured chat confirmation. The console and other non-player senders get only an error message.
 */
package me.syrimex.banPact.commands;

import me.syrimex.banPact.items.Items;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BanBookCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // The pattern variable binds the sender as a Player only when the check passes, so the
        // rest of the method can use player's inventory.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command!", NamedTextColor.RED));
            return true;
        }
        player.getInventory().addItem(Items.createBanPactBook());
        player.sendMessage(Component.text("You received a ", NamedTextColor.GREEN)
                .append(Component.text("Ban Pact", NamedTextColor.BLUE))
                .append(Component.text("!", NamedTextColor.GREEN)));
        // Returning true tells Bukkit the command was handled, so it never prints the usage text.
        return true;
    }
}
