// Stand-in for the Paper server: whoever sends commands and gets messages (the console, a player).
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public interface CommandSender extends Audience {
    String getName();

    @Override
    default void sendMessage(Component message) {
        Bukkit.getServer().print("[message to " + getName() + "] " + Server.plain(message));
    }
}
