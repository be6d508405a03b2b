// Stand-in for the Paper server: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin {
    private String name;
    private File dataFolder;
    private Logger logger;

    /** Called by the loader before onEnable. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                // Level and any throwable are dropped here, unlike Bukkit's plugin logger, which
                // passes the prefixed record on to the server's logger.
                Bukkit.getServer().print("[" + getName() + "] " + record.getMessage());
            }
        };
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return Bukkit.getPluginManager().getPlugins().stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(type.getName() + " is not loaded"));
    }

    public void onEnable() {}

    public void onDisable() {}

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** The command of plugin.yml by that name, or null. */
    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }
}
