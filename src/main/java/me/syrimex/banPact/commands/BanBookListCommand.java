/*
 * Opens BanBookListGUI for a player who runs the command. Console and other non-player senders get
 * a red refusal instead, and the arguments are never read.
 */
package me.syrimex.banPact.commands;

import me.syrimex.banPact.gui.BanBookListGUI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BanBookListCommand implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use this command!", NamedTextColor.RED));
            // Both branches return true, which keeps Bukkit from printing the command's usage
            // text; it prints that only when false is returned.
            return true;
        }
        BanBookListGUI.open(player);
        return true;
    }
}
