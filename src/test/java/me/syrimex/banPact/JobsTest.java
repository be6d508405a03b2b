/*
 * Plays each job of the plugin through the server console that ConsoleTest starts, then checks
 * what the server printed, what the API reports and what was written to the data file. Every test
 * begins on a fresh server in its own temporary run folder, so no pact, ban or ritual carries over
 * between tests. run hands back only the output printed since its previous call, so each assertion
 * sees just the lines it drove.
 */
package me.syrimex.banPact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** One test a job, each played through the stand-in server's console. */
class JobsTest extends ConsoleTest {

    @Test
    void startRegistersEverythingAndStopCleansUp() throws Exception {
        // With no lines given, run returns everything printed while start enabled the plugin,
        // because nothing has read the buffer yet.
        String started = run();
        assertTrue(started.contains("[recipe] added banpact:ban_pact_recipe"));
        assertTrue(started.contains("[recipe] added banpact:revive_book_recipe"));
        assertTrue(started.contains("[BanPact] BanPact has been enabled!"));
        // Each command is sent bare from the console, and only the absence of Unknown command is
        // checked, so this covers registration and not behaviour.
        for (String command : List.of("banbook", "revivebook", "banbooklist", "startritual",
                "endreviveritual", "endmythicritual", "interruptmythicritual")) {
            assertFalse(run(command).contains("Unknown command"), command);
        }

        pactBob();
        // A running ritual gives the shutdown below a lectern and entities to clear.
        run("Alice /startritual");
        stop();
        // stop leaves the output buffer in place, so an empty run collects what disabling printed.
        String stopped = run();
        assertTrue(stopped.contains("[block] world 1 64 1 set to AIR"));
        // Five is the ritual's one end crystal plus the four armour stands it spawns.
        assertEquals(5, count(stopped, "[entity] removed"));
        assertTrue(stopped.contains("[BanPact] BanPact has been disabled!"));
        // Bob's pact is saved under his UUID, with his name one level below it.
        assertTrue(Files.readString(dataFile()).contains(id("Bob") + ":\n    name: Bob"));
        // 72000 ticks is one hour at 20 ticks a second, and after stop not a single line may be
        // printed.
        assertEquals("", run("tick 72000"));
    }

    @Test
    void banBookCommandGivesTheBook() {
        String given = run("join Alice", "Alice /banbook", "inv Alice");
        assertTrue(given.contains("[message to Alice] You received a Ban Pact!"));
        assertTrue(given.contains("0: BOOK x1 \"Ban Pact\" lore: Banish a player to the underworld."));
        assertTrue(given.contains("tagged [banpact:ban_pact]"));
        // A bare line runs the command as the console, which is refused.
        assertTrue(run("banbook").contains("[message to CONSOLE] Only players can use this command!"));
    }

    @Test
    void reviveBookCommandGivesTheBook() {
        String given = run("join Alice", "Alice /revivebook", "inv Alice");
        assertTrue(given.contains("[message to Alice] You received a Revive Book!"));
        assertTrue(given.contains("0: BOOK x1 \"Revive Book\" lore: Resurrect a player who was once Banished."));
        assertTrue(given.contains("tagged [banpact:revive_book]"));
        assertTrue(run("revivebook").contains("[message to CONSOLE] Only players can use this command!"));
    }

    @Test
    void joiningDiscoversTheRecipesThatCraftTheBooks() {
        // Each craft line lists the 3×3 grid row by row, starting at the top left.
        String crafted = run("join Alice",
                "craft Alice ECHO_SHARD NETHERITE_BLOCK ECHO_SHARD NETHERITE_BLOCK RECOVERY_COMPASS NETHERITE_BLOCK ECHO_SHARD NETHERITE_BLOCK ECHO_SHARD",
                "craft Alice CLOCK NETHERITE_BLOCK CLOCK ECHO_SHARD RECOVERY_COMPASS ECHO_SHARD CLOCK NETHERITE_BLOCK CLOCK");
        assertTrue(crafted.contains("[recipe to Alice] discovered banpact:ban_pact_recipe"));
        assertTrue(crafted.contains("[recipe to Alice] discovered banpact:revive_book_recipe"));
        assertTrue(crafted.contains("Alice crafted BOOK x1 \"Ban Pact\""));
        assertTrue(crafted.contains("Alice crafted BOOK x1 \"Revive Book\""));
    }

    @Test
    void banPactBookPutsTheChosenPlayerUnderAPact() throws Exception {
        String pacted = pactBob();
        // The menu lists online players in join order, so Bob is in slot 1, which is why pactBob
        // clicks slot 1.
        assertTrue(pacted.contains("[view to Alice] Ban Pact\n  0: PLAYER_HEAD x1 \"Alice\" head of Alice\n  1: PLAYER_HEAD x1 \"Bob\" head of Bob"));
        assertTrue(pacted.contains("[title to Bob] ☠ BAN PACT ☠ / Survive For 1 Hour..."));
        assertTrue(pacted.contains("[sound to Bob] ITEM_TOTEM_USE"));
        assertTrue(pacted.contains("[effect to Bob] BLINDNESS"));
        assertTrue(pacted.contains("[broadcast] ☠ Bob has been ban pacted!"));
        assertFalse(run("inv Alice").contains("Ban Pact"));
        // The pact is on disk at once, without waiting for a stop.
        assertTrue(Files.readString(dataFile()).contains(id("Bob").toString()));
    }

    @Test
    void dyingUnderAPactBansAndKicks() {
        pactBob();
        String died = run("kill Bob");
        assertTrue(died.contains("[broadcast] ☠ Bob has died during a Ban Pact and was BANNED!"));
        assertTrue(died.contains("Bob was kicked: You have been ban pacted and banned."));
        // This is a real server ban, so Bob's next join is refused.
        assertTrue(Bukkit.getOfflinePlayer("Bob").isBanned());
        assertTrue(run("join Bob").contains("Bob could not join"));
    }

    @Test
    void banBookListShowsPactedPlayersAndCancelsClicks() {
        pactBob();
        String list = run("Alice /banbooklist", "click Alice 0", "inv Alice");
        assertTrue(list.contains("[view to Alice] Ban Booked Players\n  0: PLAYER_HEAD x1 \"Bob\" lore: Last Seen: 0 64 0 | World: world"));
        // The click is cancelled, so nothing is taken and the view stays open.
        assertFalse(list.contains("Alice took"));
        assertTrue(list.contains("open view Ban Booked Players:\n  0: PLAYER_HEAD x1 \"Bob\""));
    }

    @Test
    void pactsSurviveARestart() throws Exception {
        pactBob();
        // restart stops and starts the server in the same run folder, so the plugin reloads the
        // saved pact.
        assertTrue(restart().contains("[BanPact] Loaded 1 active ban pact(s) from disk."));
        assertTrue(api().isBeingBanPacted(id("Bob")));
        // More than 3,500,000 of the hour's 3,600,000 ms must still remain after the restart.
        assertTrue(api().getBanPactRemainingTimeMs(id("Bob")) > 3_500_000);
    }

    @Test
    void reviveBookStartsARitualForTheChosenBannedPlayer() {
        String started = reviveBob();
        // Bob is the only head offered, in slot 0, which reviveBob clicks.
        assertTrue(started.contains("[view to Alice] Choose Who To Revive\n  0: PLAYER_HEAD x1 \"Bob\" head of Bob"));
        assertTrue(started.contains("[block] world 1 64 1 set to LECTERN"));
        assertTrue(started.contains("[entity] spawned END_CRYSTAL at world 1.5 319.0 1.5"));
        // These four stands plus the end crystal are the five entities removed when the ritual
        // ends.
        assertEquals(4, count(started, "[entity] spawned ARMOR_STAND"));
        assertTrue(started.contains("[bossbar to Alice] Bob Revive Ritual 100%"));
        assertTrue(started.contains("[broadcast] ⚡ A Revival Ritual has started for Bob!"));
        assertTrue(started.contains("[broadcast] ⚡ The Ritual is at X: 1.0 Y: 64.0 Z: 1.0 In the dimension: Overworld"));
        String placed = run("entities", "inv Alice");
        // The crystal's beam points at the lectern's block.
        assertTrue(placed.contains("beaming at world 1.0 64.0 1.0"));
        assertTrue(placed.contains("wearing PLAYER_HEAD x1 head of Bob"));
        assertFalse(placed.contains("Revive Book"));
    }

    @Test
    void ritualThatLastsFiveMinutesPardons() {
        reviveBob();
        // Five minutes is 300 s × 20 = 6000 ticks, so 6020 leaves 20 ticks to spare.
        String done = run("tick 6020");
        assertTrue(done.contains("[message to CONSOLE] Unbanned Bob"));
        assertTrue(done.contains("[title to Alice] REVIVED / Successfully revived Bob"));
        assertTrue(done.contains("[broadcast] REVIVAL RITUAL: Bob has successfully been revived!"));
        assertTrue(done.contains("[block] world 1 64 1 set to AIR"));
        assertEquals(5, count(done, "[entity] removed"));
        assertTrue(run("join Bob").contains("Bob joined the game"));
    }

    @Test
    void hittingTheRitualLowersItsHealth() {
        reviveBob();
        // A single 40-damage hit by Alice takes the ritual from 100 to 95, and both the API and
        // the boss bar show it.
        String hit = run("hit Alice 40", "entities");
        assertEquals(95.0, api().getRitualHealth());
        assertTrue(hit.contains("[bossbar to Alice] Bob Revive Ritual 95%"));
        assertTrue(hit.contains("Health: 95.00 / 100.00% (ARMOR_STAND)"));
    }

    @Test
    void ritualCommandsStartEndAndInterrupt() {
        // With no ritual running, both commands refuse, so the message appears twice.
        assertEquals(2, count(run("endreviveritual", "interruptmythicritual"), "No ritual is currently active!"));
        // Without a book, /startritual starts a ritual for the sender herself, here in the Nether.
        String started = run("join Alice", "tp Alice 0.5 64 0.5 world_nether", "Alice /startritual");
        assertTrue(started.contains("A Revival Ritual has started for Alice"));
        assertTrue(started.contains("In the dimension: Nether"));
        assertTrue(run("Alice /startritual").contains("A ritual is currently active!"));
        // endmythicritual ends the ritual as a failure and sends the failure broadcast.
        String ended = run("endmythicritual");
        assertTrue(ended.contains("[message to CONSOLE] Revival ritual has been ended."));
        assertTrue(ended.contains("has failed and they have NOT been revived!"));
        run("Alice /startritual");
        // Interrupting clears the ritual's block in the Nether but skips the failure broadcast.
        String interrupted = run("interruptmythicritual");
        assertTrue(interrupted.contains("Revival ritual has been abruptly interrupted."));
        assertTrue(interrupted.contains("[block] world_nether 1 64 1 set to AIR"));
        assertFalse(interrupted.contains("has failed"));
    }

    @Test
    void apiAnswersFromLivePactsBansAndRitual() {
        pactBob();
        assertTrue(api().isBeingBanPacted(id("Bob")));
        assertFalse(api().isBeingBanPacted(id("Alice")));
        assertEquals(Set.of(id("Bob")), api().getAllBanPactedPlayers());
        assertTrue(api().getBanPactRemainingTimeMs(id("Bob")) > 3_500_000);
        run("kill Bob");
        // After dying, Bob is banned by the pact but no longer under one, so no time remains and
        // -1 is reported.
        assertTrue(api().isBanPacted(id("Bob")));
        assertEquals(-1, api().getBanPactRemainingTimeMs(id("Bob")));
        assertFalse(api().isRevivalRitualActive());
        // Bob was kicked offline, so he fills slot 0 of the revive menu, and 19 ticks keep the
        // ritual less than a second old.
        run("Alice /revivebook", "use Alice", "click Alice 0", "tick 19");
        assertTrue(api().isRevivalRitualActive());
        // The name is matched without regard to case.
        assertTrue(api().isBeingRevived("bob"));
        assertEquals("Bob", api().getPlayerBeingRevived());
        assertEquals(100.0, api().getRitualHealth());
        // Less than a second into the 300 s ritual, 299 seconds are reported.
        assertEquals(299, api().getRitualRemainingSeconds());
    }
}
