package me.syrimex.banPact.api;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import me.syrimex.banPact.BanPact;
import me.syrimex.banPact.manager.BanPactManager;
import me.syrimex.banPact.manager.RitualManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.PluginManager;

/**
 * Each query reads the managers again through BanPact.getInstance(), so results follow the current
 * plugin state.
 */
public class BanPactAPI {

    // Singleton instance
    private static BanPactAPI instance;

    // Singleton constructor
    private BanPactAPI() {}

    /**
     * Gets the singleton instance of the BanPactAPI.
     *
     * @return The API instance, or null if the BanPact plugin is not loaded.
     */
    public static BanPactAPI getInstance() {
        // Creation is lazy and stays null until a plugin named BanPact is present. Once created,
        // the instance is never cleared.
        if (instance == null) {
            PluginManager pm = Bukkit.getPluginManager();
            if (pm.getPlugin("BanPact") != null) {
                instance = new BanPactAPI();
            }
        }
        return instance;
    }

    /**
     * Checks if a player is currently under an active ban pact
     */
    public boolean isBeingBanPacted(UUID playerUUID) {
        // A null manager means BanPact has not finished enabling, and that counts as no pact.
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        return manager != null && manager.isUnderBanPact(playerUUID);
    }

    /**
     * Checks if a player is banned
     */
    public boolean isBanPacted(UUID playerUUID) {
        // This reads the server ban list, so it is true for any ban, not only ones from a pact.
        OfflinePlayer target = Bukkit.getOfflinePlayer(playerUUID);
        return target.isBanned();
    }

    /**
     * Gets the remaining time for a player under a ban pact in milliseconds
     */
    public long getBanPactRemainingTimeMs(UUID playerUUID) {
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        if (manager == null) return -1;

        // -1 means there is no manager or the player has no active pact.
        BanPactManager.BanPactData data = manager.getActivePacts().get(playerUUID);
        if (data == null) return -1;

        // Time is measured against a fixed one-hour window from the start. For example, a pact
        // started 40 minutes ago leaves 1,200,000 ms, and an overdue pact is clamped to 0.
        long elapsed = System.currentTimeMillis() - data.getStartTime();
        long durationMs = 3600000L; // 1 hour
        long remaining = durationMs - elapsed;
        return Math.max(0, remaining);
    }

    /**
     * Gets a set of all players currently under a ban pact
     */
    public Set<UUID> getAllBanPactedPlayers() {
        BanPactManager manager = BanPact.getInstance().getBanPactManager();
        if (manager == null) return Collections.emptySet();

        // Callers cannot modify the pact keys through the returned set.
        return Collections.unmodifiableSet(manager.getActivePacts().keySet());
    }

    /**
     * Checks if a revival ritual is currently active
     */
    public boolean isRevivalRitualActive() {
        RitualManager manager = BanPact.getInstance().getRitualManager();
        return manager != null && manager.isRitualActive();
    }

    /**
     * Checks if a specific player is being revived
     */
    public boolean isBeingRevived(String playerName) {
        RitualManager manager = BanPact.getInstance().getRitualManager();
        if (manager == null || !manager.isRitualActive()) return false;

        String revivedName = manager.getRevivedPlayerName();
        // playerName must be non-null. A null revived name simply compares as false.
        return playerName.equalsIgnoreCase(revivedName);
    }

    /**
     * Gets the name of the player currently being revived
     */
    public String getPlayerBeingRevived() {
        RitualManager manager = BanPact.getInstance().getRitualManager();
        if (manager == null || !manager.isRitualActive()) return null;

        return manager.getRevivedPlayerName();
    }

    /**
     * Gets the current ritual's health
     */
    public double getRitualHealth() {
        RitualManager manager = BanPact.getInstance().getRitualManager();
        // -1 means no ritual is active, as does the same value in getRitualRemainingSeconds.
        if (manager == null || !manager.isRitualActive()) return -1;

        return manager.getRitualHealth();
    }

    /**
     * Gets the remaining seconds of the ritual
     */
    public int getRitualRemainingSeconds() {
        RitualManager manager = BanPact.getInstance().getRitualManager();
        if (manager == null || !manager.isRitualActive()) return -1;

        return manager.getRitualRemainingSeconds();
    }



}
