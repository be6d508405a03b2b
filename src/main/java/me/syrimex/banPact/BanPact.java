/*
 * Sets up the plugin when the server enables it and tears it down when the server disables it. On
 * enable it creates the ban pact and ritual managers, then registers and unlocks the crafting
 * recipes and hooks up three event listeners. It then binds each command name to its executor. The
 * managers are held in fields and reached elsewhere through getInstance() and the getters. On
 * disable each manager is shut down.
 */
package me.syrimex.banPact;

import me.syrimex.banPact.commands.BanBookCommand;
import me.syrimex.banPact.commands.BanBookListCommand;
import me.syrimex.banPact.commands.ReviveBookCommand;
import me.syrimex.banPact.commands.RitualCommands;
import me.syrimex.banPact.items.Items;
import me.syrimex.banPact.listeners.BanPactListener;
import me.syrimex.banPact.listeners.ItemUseListener;
import me.syrimex.banPact.listeners.RitualListener;
import me.syrimex.banPact.manager.BanPactManager;
import me.syrimex.banPact.manager.RitualManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class BanPact extends JavaPlugin {
    private BanPactManager banPactManager;
    private RitualManager ritualManager;

    @Override
    public void onEnable() {
        // The managers are built before any listener or command is registered, so executors such
        // as RitualCommands get non-null managers when they look them up through getInstance().
        this.banPactManager = new BanPactManager(this);
        this.ritualManager = new RitualManager(this);

        // Recipes & discovery
        Items.registerRecipes();
        Items.discoverRecipesForAll();

        // Listeners
        getServer().getPluginManager().registerEvents(new ItemUseListener(), this);
        getServer().getPluginManager().registerEvents(new BanPactListener(), this);
        getServer().getPluginManager().registerEvents(new RitualListener(), this);

        // Commands
        getCommand("banbook").setExecutor(new BanBookCommand());
        getCommand("revivebook").setExecutor(new ReviveBookCommand());
        getCommand("banbooklist").setExecutor(new BanBookListCommand());

        // Ritual Commands
        RitualCommands ritualCmds = new RitualCommands();
        getCommand("endreviveritual").setExecutor(ritualCmds);
        getCommand("endmythicritual").setExecutor(ritualCmds);
        getCommand("interruptmythicritual").setExecutor(ritualCmds);
        getCommand("startritual").setExecutor(ritualCmds);

        getLogger().info("BanPact has been enabled!");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that follows an onEnable which failed before the
        // managers were assigned.
        if (banPactManager != null) banPactManager.shutdown();
        if (ritualManager != null) ritualManager.shutdown();
        getLogger().info("BanPact has been disabled!");
    }

    /**
     * Returns the instance Bukkit created for this class, so callers never construct the plugin
     * themselves.
     */
    public static BanPact getInstance() {
        return getPlugin(BanPact.class);
    }


    public BanPactManager getBanPactManager() {
        return banPactManager;
    }

    public RitualManager getRitualManager() {
        return ritualManager;
    }
}
