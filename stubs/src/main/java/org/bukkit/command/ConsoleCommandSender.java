// Stand-in for the Paper server: the server console as a command sender.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
