/*
 * Handles the four ritual commands in one executor by switching on the registered command name.
 * Both end commands share a branch that calls failRitual, and the interrupt command calls
 * abruptStop. Each of these first checks that a ritual is running. The start command refuses while
 * a ritual is active. It only starts one for a player sender, passing that player and their own
 * name to startRitual.
 */
package me.syrimex.banPact.commands;

import me.syrimex.banPact.BanPact;
import me.syrimex.banPact.manager.RitualManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RitualCommands implements CommandExecutor {

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The manager is fetched on each call from the plugin instance, and it relies on onEnable
        // having assigned it.
        RitualManager manager = BanPact.getInstance().getRitualManager();
        // getName() gives the registered command name rather than the typed label, so aliases
        // still reach the right case.
        String cmd = command.getName().toLowerCase();

        switch (cmd) {
            case "endreviveritual", "endmythicritual" -> {
                if (!manager.isRitualActive()) {
                    sender.sendMessage(Component.text("No ritual is currently active!", NamedTextColor.RED));
                    return true;
                }
                // endreviveritual and endmythicritual do exactly the same thing here and send the
                // same reply.
                manager.failRitual();
                sender.sendMessage(Component.text("Revival ritual has been ended.", NamedTextColor.YELLOW));
                return true;
            }

            case "interruptmythicritual" -> {
                if (!manager.isRitualActive()) {
                    sender.sendMessage(Component.text("No ritual is currently active!", NamedTextColor.RED));
                    return true;
                }
                manager.abruptStop();
                sender.sendMessage(Component.text("Revival ritual has been abruptly interrupted.", NamedTextColor.RED));
                return true;
            }

            case "startritual" -> {
                if (manager.isRitualActive()) {
                    sender.sendMessage(Component.text("A ritual is currently active!", NamedTextColor.RED));
                    return true;
                }

                // For a console sender nothing starts and no message is sent.
                if (sender instanceof Player player) {
                    manager.startRitual(player, player.getName());
                    return true;
                }
                return true;
            }
        }

        // Reached only for a command name bound to this executor but not listed in the switch.
        sender.sendMessage(Component.text("Unknown ritual command.", NamedTextColor.RED));
        return true;
    }
}
