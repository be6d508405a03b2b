/*
 * Runs one timed revival ritual for a banned player at a time. startRitual places a lectern under
 * the initiator and spawns a beaming end crystal, labelled armor stands and a boss bar, then
 * starts two repeating tasks. The once-a-second timer task counts down from 5:00 and calls
 * succeedRitual, which pardons the player through a console command. damageRitual lowers ritual
 * health and calls failRitual when it reaches zero, while the per-tick display task spins the head
 * stand and draws an expanding particle ring coloured by health. The end paths shown here all go
 * through cleanup, which removes the entities, cancels both tasks and resets the shared fields for
 * the next ritual.
 */
package me.syrimex.banPact.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.syrimex.banPact.BanPact;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class RitualManager {

    private final BanPact plugin;

    /**
     * Both keys are built when the class is first loaded, so BanPact.getInstance() must already
     * return the plugin by then.
     */
    public static final NamespacedKey RITUAL_STAND_KEY = new NamespacedKey(BanPact.getInstance(), "ritual_stand");
    public static final NamespacedKey RITUAL_BAR_KEY = new NamespacedKey(BanPact.getInstance(), "ritual_bar");
    /**
     * Only one ritual can run at a time; startRitual, damageRitual, both repeating tasks and the
     * end methods all check this flag first.
     */
    private boolean ritualActive = false;
    private String revivedPlayerName;
    private UUID revivedPlayerUUID;
    private double ritualHealth = 100.0;
    /**
     * Remaining time is kept as minutes plus seconds; the timer task borrows from the minutes
     * whenever the seconds reach zero.
     */
    private int ritualMinutes = 5;
    private int ritualSeconds = 0;
    private BukkitTask timerTask;
    private BukkitTask displayTask;
    private Location lecternLocation;
    private BossBar bossBar;
    /**
     * Holds every spawned stand so cleanup can remove them all; the four named stand fields point
     * at entries in this list.
     */
    private final List<ArmorStand> ritualStands = new ArrayList<>();

    /** Current particle orbit angle in radians — persists between ticks for smooth rotation. */
    private double particleAngle = 0.0;
    /** Number of display ticks elapsed in the current halo expansion cycle. */
    private int haloTick = 0;
    /**
     * Length of one halo expansion cycle in display ticks (1 display tick = 1/20 s).
     */
    private static final int HALO_CYCLE_TICKS = 60;
    /** Starting orbit radius (tight inner circle). */
    private static final double HALO_MIN_RADIUS = 0.1;
    /** Peak orbit radius (wide outer circle). */
    private static final double HALO_MAX_RADIUS = 9.0;
    private EnderCrystal crystal;
    private ArmorStand helmetStand;
    private ArmorStand titleStand;
    private ArmorStand timerStand;
    private ArmorStand healthStand;

    public RitualManager(BanPact plugin) {
        this.plugin = plugin;
    }

    public boolean isRitualActive() {
        return ritualActive;
    }

    public String getRevivedPlayerName() {
        return revivedPlayerName;
    }

    public double getRitualHealth() {
        return ritualHealth;
    }

    /**
     * Combines the split countdown, for example 4 minutes and 30 seconds gives 270.
     */
    public int getRitualRemainingSeconds() {
        return (ritualMinutes * 60) + ritualSeconds;
    }

    /* ──────────────────────────────────────────
     *  Start / Stop
     * ────────────────────────────────────────── */

    public void startRitual(Player initiator, String bannedPlayerName) {
        // A second call while a ritual runs only messages the initiator and changes no state.
        if (ritualActive) {
            initiator.sendMessage(Component.text("A revival ritual is already in progress!", NamedTextColor.RED));
            return;
        }
        // Every per-ritual value is reset before anything is spawned, because both tasks and the
        // displays read these fields from their first tick.
        particleAngle = 0.0;
        haloTick = 0;
        ritualActive = true;
        revivedPlayerName = bannedPlayerName;
        ritualHealth = 100.0;
        ritualMinutes = 5;
        ritualSeconds = 0;

        // Place lectern at the initiator's rounded position
        Location loc = initiator.getLocation();
        // Rounds each coordinate to the nearest whole number, so a player at x = 10.6 gets the
        // lectern at x = 11 rather than the block they stand in.
        loc.set(Math.round(loc.getX()), Math.round(loc.getY()), Math.round(loc.getZ()));
        initiator.playSound(loc, Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 1f, 1f);

        // The block's own location sits at integer coordinates, and loc is then pointed at it so
        // the stands and the broadcast coordinates line up with the lectern.
        lecternLocation = loc.getBlock().getLocation();
        loc.getBlock().setType(Material.LECTERN);
        loc = lecternLocation;
        initiator.sendMessage(Component.text("You have started the revival ritual for ", NamedTextColor.GREEN).append(Component.text(bannedPlayerName, NamedTextColor.BLUE)).append(Component.text("! Defend the book for the next 5 minutes to revive " + bannedPlayerName + ".", NamedTextColor.WHITE)));

        // Boss bar
        bossBar = BossBar.bossBar(
                Component.text(bannedPlayerName + " Revive Ritual", NamedTextColor.AQUA),
                1.0f,
                BossBar.Color.GREEN,
                BossBar.Overlay.NOTCHED_20
        );

        // The crystal sits at a fixed height of 319, centred over the lectern block, and its beam
        // targets the lectern; it is invulnerable and lives outside ritualStands, so cleanup
        // removes it separately.
        final Location crystalSpawn = new Location(lecternLocation.getWorld(), lecternLocation.getBlockX() + 0.5, 319.0, lecternLocation.getBlockZ() + 0.5);
        crystal = lecternLocation.getWorld().spawn(crystalSpawn, EnderCrystal.class);
        crystal.setBeamTarget(lecternLocation);
        crystal.setShowingBottom(false);
        crystal.setInvulnerable(true);

        // Only players online at this moment are added as boss bar viewers.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.BLOCK_END_PORTAL_SPAWN, 1f, 1f);
            bossBar.addViewer(p);
        }

        // Spawn display armor stands above the lectern
        spawnRitualEntities(loc);

        // Determine dimension
        String dimension;
        // World names are compared case-insensitively; any other name is shown as it is.
        if(loc.getWorld().getName().equalsIgnoreCase("world")){
            dimension = "Overworld";
        } else if (loc.getWorld().getName().equalsIgnoreCase("world_nether")){
            dimension = "Nether";
        } else if (loc.getWorld().getName().equalsIgnoreCase("world_the_end")){
            dimension = "End";
        } else {
            dimension = loc.getWorld().getName(); // fallback for custom worlds
        }


        Bukkit.broadcast(Component.text("⚡ ", NamedTextColor.YELLOW).append(Component.text("A Revival Ritual has started for ", NamedTextColor.GRAY)).append(Component.text(bannedPlayerName, NamedTextColor.BLUE)).append(Component.text("! Defend the ritual for 5 minutes!", NamedTextColor.GRAY)));

        // The coordinates print as doubles from the block location, for example "X: 11.0 Y: 64.0
        // Z: -3.0".
        Bukkit.broadcast(Component.text("⚡ ", NamedTextColor.YELLOW).append(Component.text("The Ritual is at ", NamedTextColor.GRAY)).append(Component.text("X: " + loc.getX() + " Y: " + loc.getY() + " Z: " + loc.getZ(), NamedTextColor.BLUE))
                .append(Component.text(" In the dimension: " + dimension, NamedTextColor.GRAY)));


        // The tasks start last, once the stands, boss bar and counters they read are all in place.
        startTimer();
        startDisplayTask();
    }

    private void spawnRitualEntities(Location loc) {
        World world = loc.getWorld();
        // Helmet stand — slowly rotates
        Location centeredLoc = loc.clone().add(.5,0,.5);
        Location helmetLoc = centeredLoc.clone().add(0, 0.15, 0);
        helmetStand = spawnRitualStand(world, helmetLoc);
        helmetStand.setSmall(false);
        helmetStand.setVisible(false);
        helmetStand.customName(Component.text("✦", NamedTextColor.LIGHT_PURPLE));
        helmetStand.setCustomNameVisible(true);
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        // The head shows the skin of the revived player, looked up by name only.
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(revivedPlayerName));
        skull.setItemMeta(meta);
        helmetStand.getEquipment().setHelmet(skull);
        ritualStands.add(helmetStand);

        // Title label stand
        Location titleLoc = centeredLoc.clone().add(0, 2.275, 0);
        titleStand = spawnRitualStand(world, titleLoc);
        titleStand.setSmall(true);
        titleStand.setVisible(false);
        titleStand.customName(Component.text("REVIVAL RITUAL", NamedTextColor.RED, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false));
        titleStand.setCustomNameVisible(true);
        ritualStands.add(titleStand);

        // Timer display stand
        Location timerLoc = centeredLoc.clone().add(0, 2.0, 0);
        timerStand = spawnRitualStand(world, timerLoc);
        timerStand.setSmall(true);
        timerStand.setVisible(false);
        timerStand.customName(Component.text("(" + revivedPlayerName + ") ", NamedTextColor.GRAY).append(Component.text("Defend the book for: ", NamedTextColor.WHITE, TextDecoration.BOLD)).append(Component.text("05:00", NamedTextColor.RED)));
        timerStand.setCustomNameVisible(true);
        ritualStands.add(timerStand);

        // Health display stand
        Location healthLoc = centeredLoc.clone().add(0, 1.7, 0);
        healthStand = spawnRitualStand(world, healthLoc);
        healthStand.setSmall(true);
        healthStand.setVisible(false);
        healthStand.customName(Component.text("Health: 100.00%", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false));
        healthStand.setCustomNameVisible(true);
        ritualStands.add(healthStand);
    }

    /**
     * Spawns a stand that does not fall and tags it with RITUAL_STAND_KEY so isRitualStand can
     * recognise it later.
     */
    private ArmorStand spawnRitualStand(World world, Location loc) {
        ArmorStand stand = (ArmorStand) world.spawnEntity(loc, EntityType.ARMOR_STAND);
        stand.setGravity(false);
        stand.setInvulnerable(false);
        stand.setMarker(false);
        stand.setBasePlate(false);
        // The tag lives in the entity's persistent data, so it stays on the stand for as long as
        // the entity exists.
        stand.getPersistentDataContainer().set(RITUAL_STAND_KEY, PersistentDataType.BYTE, (byte) 1);
        return stand;
    }

    /**
     * Checks only that the tag is present, never its value, so any stand spawned by
     * spawnRitualStand matches.
     */
    public boolean isRitualStand(ArmorStand stand) {
        return stand.getPersistentDataContainer().has(RITUAL_STAND_KEY, PersistentDataType.BYTE);
    }

    /* ──────────────────────────────────────────
     *  Damage
     * ────────────────────────────────────────── */

    public void damageRitual(Player attacker, double baseDamage) {
        if (!ritualActive) return;

        // Height advantage: if standing in air while attacking
        Location below = attacker.getLocation().clone().subtract(0, 0.25, 0);
        double damage;
        // Attacking from the air divides damage by 1.25 and from the ground by 2; a base of 10
        // takes 8 or 5 health points.
        if (below.getBlock().getType() == Material.AIR) {
            damage = baseDamage / 1.25; // height advantage
        } else {
            damage = baseDamage / 2.0;
        }

        ritualHealth -= damage;
        attacker.playSound(attacker.getLocation(), Sound.BLOCK_END_PORTAL_FRAME_FILL, 1f, 1f);
        attacker.playSound(attacker.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);
        // Health can overshoot below zero on the final hit; the display clamps it, but the failure
        // path never updates the display.
        if (ritualHealth <= 0) {
            Bukkit.broadcast(Component.text("⚡ ", NamedTextColor.YELLOW)
                    .append(Component.text(attacker.getName(), NamedTextColor.BLUE))
                    .append(Component.text(" Has Stopped " + revivedPlayerName + "'s Revive Ritual", NamedTextColor.GRAY))
                    .append(Component.text(" ⚡", NamedTextColor.YELLOW)));

            // The broadcast runs before failRitual because cleanup clears revivedPlayerName.
            failRitual();
        } else {
            updateHealthDisplay();
        }
    }

    /* ──────────────────────────────────────────
     *  Display updates
     * ────────────────────────────────────────── */

    private void updateHealthDisplay() {
        if (healthStand == null || healthStand.isDead()) return;
        // Clamps at zero and keeps two decimals, so 62.5 shows as "62.50".
        String formatted = String.format("%.2f", Math.max(0, ritualHealth));

        NamedTextColor color;
        // The same 66 and 33 thresholds as getParticleColor keep the label colour and the particle
        // colour in step.
        if (ritualHealth > 66) color = NamedTextColor.GREEN;
        else if (ritualHealth > 33) color = NamedTextColor.YELLOW;
        else color = NamedTextColor.RED;

        // The boss bar progress that follows is health divided by 100, so it is only set while
        // health is above zero and stays in the range 0 to 1.
        healthStand.customName(Component.text("Health: " + formatted + " / 100.00%", color).decoration(TextDecoration.ITALIC, false));

        // Update boss bar
        bossBar.progress((float) ritualHealth / 100f);
    }

    /* ──────────────────────────────────────────
     *  Timer
     * ────────────────────────────────────────── */

    private void startTimer() {
        // Runs every 20 ticks after a 20-tick delay, about once a second.
        timerTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!ritualActive) {
                    cancel();
                    return;
                }

                // Starting from 5:00, the first run borrows a minute to show 4:59; 00:00 is
                // reached after 300 runs, and success fires on the 301st.
                if (ritualSeconds > 0) {
                    ritualSeconds--;
                } else {
                    // Seconds and minutes are both zero here, so the countdown has run out.
                    if (ritualMinutes <= 0) {
                        // Timer expired — ritual succeeds
                        succeedRitual();
                        cancel();
                        return;
                    }
                    ritualMinutes--;
                    ritualSeconds = 59;
                }

                updateTimerDisplay();
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    private void updateTimerDisplay() {
        if (timerStand == null || timerStand.isDead()) return;
        // Zero-padded to two digits each, for example 4 minutes and 7 seconds shows as "04:07".
        String time = String.format("%02d:%02d", ritualMinutes, ritualSeconds);
        timerStand.customName(Component.text("(", NamedTextColor.GRAY)
                .append(Component.text(revivedPlayerName, NamedTextColor.BLUE))
                .append(Component.text(") ", NamedTextColor.GRAY))
                .append(Component.text("Defend the book for: ", NamedTextColor.WHITE, TextDecoration.BOLD))
                .append(Component.text(time, NamedTextColor.RED)));
    }

    /* ──────────────────────────────────────────
     *  Display task — helmet spin animation
     * ────────────────────────────────────────── */

    private void startDisplayTask() {
        // Runs every tick; it stops itself once ritualActive turns false, even if cleanup has not
        // yet cancelled it.
        displayTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!ritualActive) {
                    cancel();
                    return;
                }

                // Helmet stand slow rotation
                if (helmetStand != null && !helmetStand.isDead()) {
                    Location loc = helmetStand.getLocation();
                    // Three degrees a tick turns the head once every 120 ticks, about 6 seconds,
                    // with the yaw kept below 360.
                    float newYaw = loc.getYaw() + 3.0f;
                    if (newYaw >= 360.0f) newYaw -= 360.0f;
                    loc.setYaw(newYaw);
                    helmetStand.teleport(loc);
                }

                // Circular particle ring on the ground around the helmet stand + ritual health indicator
                spawnHaloParticles();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /* ──────────────────────────────────────────
     *  Health-based particle colour
     * ────────────────────────────────────────── */

    private Color getParticleColor() {
        // Health above 66 is green, above 33 is yellow, and 33 or below is red.
        if (ritualHealth > 66) return Color.GREEN;
        if (ritualHealth > 33) return Color.YELLOW;
        return Color.RED;
    }

    private void spawnHaloParticles() {
        if (helmetStand == null || helmetStand.isDead()) return;

        // The ring is centred on the head stand's position, which sits just above the lectern
        // block.
        Location center = helmetStand.getLocation();
        World world = center.getWorld();
        Color color = getParticleColor();

        // progress 0.0 → 1.0 over one expansion cycle
        double progress = (double) haloTick / HALO_CYCLE_TICKS;
        // expandRatio is 1.0 when tight, near 0.0 at max radius
        double expandRatio = 1.0 - progress;
        // Radius lerps from HALO_MIN_RADIUS → HALO_MAX_RADIUS
        double radius = HALO_MIN_RADIUS + (HALO_MAX_RADIUS - HALO_MIN_RADIUS) * progress;
        // Particle size fades as the ring grows
        float particleSize = Math.max(0.4f, 1.5f * (float) expandRatio);
        // At haloTick 30, progress is 0.5, the radius is 0.1 + 8.9 × 0.5 = 4.55, the dust size is
        // max(0.4, 0.75) = 0.75 and the ring has 35 points; at tick 60 it reaches radius 9.0, size
        // 0.4 and 50 points.
        Particle.DustOptions dustOptions = new Particle.DustOptions(color, particleSize);
        // Denser ring at larger radii for a smooth circle
        int points = (int) (20 + 30 * progress);
        for (int i = 0; i < points; i++) {
            // The points are spread evenly around the circle and the whole ring is offset by
            // particleAngle, so it appears to rotate from tick to tick.
            double angle = particleAngle + (2 * Math.PI / points) * i;
            double x = center.getX() + radius * Math.cos(angle);
            double z = center.getZ() + radius * Math.sin(angle);
            double y = center.getY() + 0.1;
            // One dust particle per point with zero offset and zero speed places each one exactly
            // on the ring.
            world.spawnParticle(Particle.DUST, x, y, z, 1, 0, 0, 0, 0, dustOptions);
        }
        // Advance angle smoothly — one full revolution every 6 seconds
        particleAngle += Math.toRadians(3.0);
        // Adds 3 degrees a tick and wraps at 2π, so the angle stays small.
        if (particleAngle >= 2 * Math.PI) particleAngle -= 2 * Math.PI;
        // Advance the expansion cycle, restarting from the tight circle
        haloTick++;
        // haloTick runs from 0 to 60 inclusive before resetting, so one expansion lasts 61 ticks
        // and ends on the full radius.
        if (haloTick > HALO_CYCLE_TICKS) haloTick = 0;
    }

    /* ──────────────────────────────────────────
     *  Ritual end conditions
     * ────────────────────────────────────────── */

    public void succeedRitual() {
        // Returns early once the ritual has ended, so a late call from the timer cannot pardon
        // anyone twice; the pardon is issued as a console command using the stored name.
        if (!ritualActive) return;

        // Unban the player
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "pardon " + revivedPlayerName);

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1f, 2f);
            p.showTitle(
                    Title.title(Component.text("REVIVED", NamedTextColor.GREEN, TextDecoration.BOLD),
                            Component.text("Successfully revived " + revivedPlayerName, NamedTextColor.GRAY))
            );
        }

        Bukkit.broadcast(Component.text("REVIVAL RITUAL: ", NamedTextColor.RED, TextDecoration.BOLD).append(Component.text(revivedPlayerName, NamedTextColor.GREEN)).append(Component.text(" has successfully been revived!", NamedTextColor.GRAY)));


        // cleanup runs last because it clears revivedPlayerName, which the title and broadcast
        // above still need.
        cleanup();
    }

    /**
     * The early return stops a second failure notice after cleanup has already run.
     */
    public void failRitual() {
        if (!ritualActive) return;

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, .75f, 3f);
            p.showTitle(
                    Title.title(Component.text("Revival Ritual", NamedTextColor.BLUE),
                            Component.text("Ritual was destroyed", NamedTextColor.RED))
            );
        }

        Bukkit.broadcast(Component.text("The revival ritual for ", NamedTextColor.GRAY).append(Component.text(revivedPlayerName, NamedTextColor.RED)).append(Component.text(" has failed and they have ", NamedTextColor.GRAY)).append(Component.text("NOT ", NamedTextColor.RED, TextDecoration.BOLD)).append(Component.text("been revived!", NamedTextColor.GRAY)));

        cleanup();
    }
    /**
     * Tears everything down with no broadcast, title or pardon, whether or not a ritual is active.
     */
    public void abruptStop(){
        cleanup();
    }

    /**
     * Every end path shares this teardown; it must leave all fields ready for the next
     * startRitual.
     */
    private void cleanup() {
        // The flag is cleared first, so either task that is already queued cancels itself on its
        // next check.
        ritualActive = false;

        // Remove boss bar
        if (bossBar != null) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Only players online now are removed as viewers before the boss bar reference is
                // dropped.
                bossBar.removeViewer(p);
            }
        }
        bossBar = null;

        // Cancel tasks
        if (timerTask != null) {
            // Nulling each task after cancelling it lets cleanup run again without touching a
            // stale task.
            timerTask.cancel();
            timerTask = null;
        }
        if (displayTask != null) {
            displayTask.cancel();
            displayTask = null;
        }

        // Remove armor stands
        for (ArmorStand stand : ritualStands) {
            // Stands already removed or killed are skipped; the named fields are nulled below so
            // the display methods return early.
            if (stand != null && !stand.isDead()) {
                stand.remove();
            }
        }
        if (crystal != null) {
            crystal.remove();
        }
        crystal = null;
        // The list is cleared after removal so the next ritual starts with an empty stand list.
        ritualStands.clear();
        helmetStand = null;
        titleStand = null;
        timerStand = null;
        healthStand = null;

        if (lecternLocation != null) {
            lecternLocation.getNearbyEntities(2, 400, 2);
        }


        // Remove lectern
        if (lecternLocation != null) {
            // The block is cleared only if it is still a lectern, so a block placed there since
            // then is left alone.
            if (lecternLocation.getBlock().getType() == Material.LECTERN) {
                lecternLocation.getBlock().setType(Material.AIR);
            }
            lecternLocation = null;
        }

        // Reset state
        ritualHealth = 100.0;
        // These are the same starting values startRitual sets, which keeps the getters consistent
        // between rituals.
        ritualMinutes = 5;
        ritualSeconds = 0;
        revivedPlayerName = null;
        revivedPlayerUUID = null;
        particleAngle = 0.0;
        haloTick = 0;
    }

    /* ──────────────────────────────────────────
     *  Shutdown
     * ────────────────────────────────────────── */

    public void shutdown() {
        // Unlike abruptStop, this tears down only when a ritual is actually running.
        if (ritualActive) {
            cleanup();
        }
    }
}
