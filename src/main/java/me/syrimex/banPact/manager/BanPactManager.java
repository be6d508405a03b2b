/*
 * Runs timed ban pacts, in which a targeted player must survive one hour or be banned through a
 * console ban command. Pacts live in a map keyed by the target's UUID, alongside a parallel map of
 * their one-hour end timers. startBanPact fills both maps, and the timer, handleDeath and
 * handleDisconnect all leave through endBanPact, which clears both. A repeating task announces
 * each online target's block coordinates every 5 minutes. Each change rewrites a YAML file, which
 * the constructor reloads so pacts survive a restart with their remaining time rescheduled.
 */
package me.syrimex.banPact.manager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.syrimex.banPact.BanPact;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BanPactManager {

    private final BanPact plugin;
    /**
     * Keyed by target UUID; presence here is exactly what isUnderBanPact reports, and the entries
     * are what saveData writes.
     */
    private final Map<UUID, BanPactData> activePacts = new HashMap<>();
    /**
     * Holds the pending end-of-hour task per target so endBanPact can cancel it early on death or
     * logout; its keys mirror activePacts.
     */
    private final Map<UUID, BukkitTask> pactTimers = new HashMap<>();
    /**
     * Set once in the constructor and kept only so shutdown can cancel the repeating broadcast.
     */
    private BukkitTask coordBroadcastTask;

    public BanPactManager(BanPact plugin) {
        this.plugin = plugin;
        // Loading runs before the broadcast task starts, so pacts restored from disk are already
        // in the map when the first coordinate leak fires.
        loadData();
        startCoordBroadcastTask();
    }

    /**
     * Record for one pact: fixed identity and start time, plus the last known position, which the
     * broadcast task refreshes and loadData sets directly.
     */
    public static class BanPactData {
        private final UUID targetUUID;
        private final String targetName;
        /**
         * Epoch milliseconds from System.currentTimeMillis; after a restart, loadData compares it
         * with the clock to work out how much of the hour is left.
         */
        private final long startTime;
        private int lastX;
        private int lastY;
        private int lastZ;
        private String lastWorld;

        public BanPactData(UUID targetUUID, String targetName, long startTime) {
            this.targetUUID = targetUUID;
            this.targetName = targetName;
            this.startTime = startTime;
        }

        public UUID getTargetUUID() {
            return targetUUID;
        }

        public String getTargetName() {
            return targetName;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getLastX() {
            return lastX;
        }

        public int getLastY() {
            return lastY;
        }

        public int getLastZ() {
            return lastZ;
        }

        public String getLastWorld() {
            return lastWorld;
        }

        /**
         * Stores floored block coordinates, so 10.7, 64.0, -3.2 becomes 10 64 -4; the location's
         * world must not be null.
         */
        public void updateCoords(Location loc) {
            this.lastX = loc.getBlockX();
            this.lastY = loc.getBlockY();
            this.lastZ = loc.getBlockZ();
            this.lastWorld = loc.getWorld().getName();
        }
    }

    public void startBanPact(Player initiator, Player target) {
        UUID targetUUID = target.getUniqueId();

        // Only one pact per target; a second start is refused without touching the existing timer
        // or start time.
        if (activePacts.containsKey(targetUUID)) {
            initiator.sendMessage(Component.text("That player is already under a Ban Pact!", NamedTextColor.RED));
            return;
        }

        BanPactData data = new BanPactData(targetUUID, target.getName(), System.currentTimeMillis());
        // Recording the position now gives the saved file real coordinates before the first
        // 5-minute leak.
        data.updateCoords(target.getLocation());
        activePacts.put(targetUUID, data);

        target.showTitle(Title.title(
                Component.text("☠ ", NamedTextColor.DARK_RED)
                        .append(Component.text("BAN PACT", NamedTextColor.DARK_RED))
                        .append(Component.text(" ☠", NamedTextColor.DARK_RED)),
                Component.text("Survive For 1 Hour...", NamedTextColor.WHITE)
        ));
        target.playSound(target.getLocation(), Sound.ITEM_TOTEM_USE, 1.0f, 1.0f);
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20, 254, false, false)); // blind the player for a second

        Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                .append(Component.text(target.getName() + " has been ban pacted!", NamedTextColor.DARK_RED))
                .append(Component.text(" If they die in the next one hour they will be banned until they are revived with a revive book. Their coordinates will be leaked every 5 minutes!", NamedTextColor.DARK_RED)));

        // runs once the hour is up

        BukkitTask timer = new BukkitRunnable() {
            @Override
            public void run() {
                // The pact is cleared before the survival messages, so the target is already out
                // of activePacts and the file when congratulated; the broadcast uses the captured
                // data's name because the player may be offline.
                endBanPact(targetUUID, false);
                Player p = Bukkit.getPlayer(targetUUID);
                if (p != null && p.isOnline()) {
                    p.showTitle(Title.title(
                            Component.text("SURVIVED!", NamedTextColor.GREEN, TextDecoration.BOLD),
                            Component.text("You survived the Ban Pact!", NamedTextColor.WHITE)
                    ));
                    p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                }
                Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                        .append(Component.text(data.getTargetName() + " has survived the Ban Pact!", NamedTextColor.GREEN)));
            }
        }.runTaskLater(plugin, 72000L);

        // The delay above is 72000 ticks, which at 20 ticks per second is 3600 seconds, one hour;
        // storing the task lets endBanPact cancel it.
        pactTimers.put(targetUUID, timer);
        // Persisted at once, so a restart before the first broadcast still restores this pact.
        saveData();
    }

    public void handleDeath(Player victim) {
        UUID uuid = victim.getUniqueId();
        // Deaths of players who are not under a pact are ignored.
        if (!activePacts.containsKey(uuid)) return;

        // ban and kick one tick later

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Bans by name through the server's console ban command; the kick is guarded because
            // the victim may already have left within that tick.
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                    "ban " + victim.getName() + " You have been ban pacted and banned.");
            if (victim.isOnline()) {
                victim.kick(Component.text("You have been ban pacted and banned.", NamedTextColor.RED));
            }
        }, 1L);

        Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                .append(Component.text(victim.getName() + " has died during a Ban Pact and was ", NamedTextColor.RED))
                .append(Component.text("BANNED!", NamedTextColor.DARK_RED, TextDecoration.BOLD)));

        // The broadcast and the pact removal happen in this tick, before the delayed ban runs, so
        // isUnderBanPact is already false by then.
        endBanPact(uuid, true);
    }

    public void handleDisconnect(Player player) {
        UUID uuid = player.getUniqueId();
        if (!activePacts.containsKey(uuid)) return;

        // Unlike handleDeath, the ban here is dispatched immediately rather than one tick later.
        player.setHealth(0.0);
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                "ban " + player.getName() + " You have been ban pacted and banned.");


        Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                .append(Component.text(player.getName() + " has logged off during a ban pact and was ", NamedTextColor.RED))
                .append(Component.text("BANNED!", NamedTextColor.DARK_RED, TextDecoration.BOLD)));

        // Ending the pact cancels the survival timer, so no survival message follows the ban.
        endBanPact(uuid, true);
    }

    public boolean isUnderBanPact(UUID uuid) {
        return activePacts.containsKey(uuid);
    }

    public Map<UUID, BanPactData> getActivePacts() {
        // Read-only view backed by the live map, so callers see later changes but cannot add or
        // remove pacts behind the timers and the file.
        return Collections.unmodifiableMap(activePacts);
    }

    /**
     * Shared exit for survival, death and logout: removing from both maps and then saving keeps
     * memory, timers and file in step; an unknown UUID just rewrites the file unchanged.
     */
    public void endBanPact(UUID uuid, boolean wasBanned) {
        activePacts.remove(uuid);

        BukkitTask task = pactTimers.remove(uuid);
        if (task != null) {
            task.cancel();
        }

        saveData();
    }

    private void startCoordBroadcastTask() {
        coordBroadcastTask = new BukkitRunnable() {
            @Override
            public void run() {
                // The cadence is global: leaks come every 6000 ticks (5 minutes) counted from when
                // the manager started, so a new pact's first leak can arrive anywhere from moments
                // to 5 minutes after it begins.
                for (Map.Entry<UUID, BanPactData> entry : activePacts.entrySet()) {
                    Player target = Bukkit.getPlayer(entry.getKey());
                    // Offline targets are skipped and keep their previously stored coordinates.
                    if (target == null || !target.isOnline()) continue;

                    BanPactData data = entry.getValue();
                    data.updateCoords(target.getLocation());

                    Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                            .append(Component.text(data.getTargetName() + " is at ", NamedTextColor.GRAY))
                            .append(Component.text(data.getLastX() + " " + data.getLastY() + " " + data.getLastZ(), NamedTextColor.RED))
                            .append(Component.text(" in world ", NamedTextColor.GRAY))
                            .append(Component.text(data.getLastWorld() + "!", NamedTextColor.RED)));
                }
                // Saving on each run keeps the stored coordinates at most one interval old.
                saveData();
            }
        }.runTaskTimer(plugin, 6000L, 6000L);
    }

    // cancels the running tasks and saves the pact data

    public void shutdown() {
        // The null check covers a shutdown that happens before the broadcast task was scheduled.
        if (coordBroadcastTask != null) coordBroadcastTask.cancel();
        for (BukkitTask task : pactTimers.values()) {
            task.cancel();
        }
        // Timers are cancelled but the pacts stay in the map, so this save keeps them for loadData
        // to reschedule on the next start.
        saveData();
    }

    // YAML file persistence of active pacts

    private File getDataFile() {
        return new File(plugin.getDataFolder(), "banpact-data.yml");
    }

    private void saveData() {
        File file = getDataFile();
        // A fresh configuration each time, so the file holds exactly the current pacts and ended
        // ones drop out; with no pacts, the file is saved without a pacts section.
        FileConfiguration config = new YamlConfiguration();

        for (Map.Entry<UUID, BanPactData> entry : activePacts.entrySet()) {
            String key = entry.getKey().toString();
            BanPactData data = entry.getValue();

            config.set("pacts." + key + ".name", data.getTargetName());
            config.set("pacts." + key + ".startTime", data.getStartTime());
            config.set("pacts." + key + ".lastX", data.getLastX());
            config.set("pacts." + key + ".lastY", data.getLastY());
            config.set("pacts." + key + ".lastZ", data.getLastZ());
            config.set("pacts." + key + ".lastWorld", data.getLastWorld());
        }

        try {
            // Creates the plugin folder if needed; a failed save is only logged.
            plugin.getDataFolder().mkdirs();
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save ban pact data: " + e.getMessage());
        }
    }

    private void loadData() {
        File file = getDataFile();
        // No file means there are no pacts to restore; the same holds for a file without a pacts
        // section.
        if (!file.exists()) return;

        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        if (!config.contains("pacts")) return;

        ConfigurationSection section = config.getConfigurationSection("pacts");
        if (section == null) return;

        long now = System.currentTimeMillis();

        for (String key : section.getKeys(false)) {
            // Each key must be a UUID string, because UUID.fromString throws
            // IllegalArgumentException otherwise and that ends the load.
            UUID uuid = UUID.fromString(key);
            String name = config.getString("pacts." + key + ".name");
            long startTime = config.getLong("pacts." + key + ".startTime");

            long elapsed = now - startTime;
            // 3600000 ms is one hour; a pact whose hour passed while the server was down is
            // dropped without a survival broadcast and vanishes from the file at the next save.
            if (elapsed >= 3600000L) {
                plugin.getLogger().info("Ban pact for " + name + " has expired during downtime.");
                continue;
            }

            BanPactData data = new BanPactData(uuid, name, startTime);
            // Missing coordinate entries read as 0, and a missing world reads as "world".
            data.lastX = config.getInt("pacts." + key + ".lastX");
            data.lastY = config.getInt("pacts." + key + ".lastY");
            data.lastZ = config.getInt("pacts." + key + ".lastZ");
            data.lastWorld = config.getString("pacts." + key + ".lastWorld", "world");

            activePacts.put(uuid, data);

            // reschedule the timer for the time remaining in the hour
            long remainingMs = 3600000L - elapsed;
            // Converts milliseconds to ticks at 50 ms per tick; for example, a pact started 20
            // minutes before load has 2400000 ms left, giving 48000 ticks.
            long remainingTicks = remainingMs / 50L;

            BukkitTask timer = new BukkitRunnable() {
                @Override
                public void run() {
                    // Same survival handling as in startBanPact, but the name comes from the file.
                    endBanPact(uuid, false);
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null && p.isOnline()) {
                        p.showTitle(Title.title(
                                Component.text("SURVIVED!", NamedTextColor.GREEN, TextDecoration.BOLD),
                                Component.text("You survived the Ban Pact!", NamedTextColor.WHITE)
                        ));
                        p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                    }
                    Bukkit.broadcast(Component.text("☠ ", NamedTextColor.WHITE)
                            .append(Component.text(name + " has survived the Ban Pact!", NamedTextColor.GREEN)));
                }
            }.runTaskLater(plugin, remainingTicks);

            pactTimers.put(uuid, timer);
        }

        // Logs a count only when something was restored.
        if (!activePacts.isEmpty()) {
            plugin.getLogger().info("Loaded " + activePacts.size() + " active ban pact(s) from disk.");
        }
    }
}
