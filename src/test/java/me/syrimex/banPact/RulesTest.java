/*
 * Checks the rules the jobs rest on: which commands a pact refuses, what quitting or lasting the
 * hour does, who may be pacted, how much of a stack is used, and how ritual damage, breaking and
 * saved pacts behave. Ticks run at 20 a second, so 72000 ticks are the pact's hour.
 */
package me.syrimex.banPact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The rules and branches the jobs rest on. */
class RulesTest extends ConsoleTest {

    private static final String REFUSED = "You cannot use this command during a ban pact!";

    @Test
    void onlyTheListedCommandsAreRefusedAndOnlyUnderAPact() {
        pactBob();
        // /home, /TPA in capitals and /team home are refused while Bob is under a pact.
        assertTrue(run("Bob /home").contains(REFUSED));
        assertTrue(run("Bob /TPA Alice").contains(REFUSED));
        assertTrue(run("Bob /team home base").contains(REFUSED));
        // /homes and /team list get past the check and reach the server, which does not know them,
        // so only these exact words are refused.
        assertTrue(run("Bob /homes").contains("Unknown command: homes"));
        assertTrue(run("Bob /team list").contains("Unknown command: team"));
        assertTrue(run("Alice /home").contains("Unknown command: home"));
    }

    @Test
    void quittingUnderAPactBansAndLastingTheHourSurvives() {
        pactBob();
        // Leaving during a pact bans the player at once.
        String quit = run("quit Bob");
        assertTrue(quit.contains("[broadcast] ☠ Bob has logged off during a ban pact and was BANNED!"));
        assertTrue(Bukkit.getOfflinePlayer("Bob").isBanned());

        // With Bob gone, Carol comes after Alice in the menu, in slot 1.
        run("join Carol", "tp Carol 10 64 -5", "Alice /banbook", "use Alice", "click Alice 1");
        // 71990 ticks is ten short of the hour, so her position is broadcast but she has not yet
        // survived; the 20 more ticks below pass the hour.
        String hour = run("tick 71990");
        assertTrue(hour.contains("[broadcast] ☠ Carol is at 10 64 -5 in world world!"));
        assertFalse(hour.contains("survived"));
        String end = run("tick 20");
        assertTrue(end.contains("[title to Carol] SURVIVED! / You survived the Ban Pact!"));
        assertTrue(end.contains("[broadcast] ☠ Carol has survived the Ban Pact!"));
        assertFalse(api().isBeingBanPacted(id("Carol")));
        assertFalse(Bukkit.getOfflinePlayer("Carol").isBanned());
    }

    @Test
    void pactNeedsAnOnlineTargetNotAlreadyUnderAPact() {
        // Bob quits between opening the menu and clicking, so the pact is refused and Alice keeps
        // the book for the retry.
        String offline = run("join Alice", "join Bob", "Alice /banbook", "use Alice", "quit Bob", "click Alice 1");
        assertTrue(offline.contains("[message to Alice] That player is no longer online!"));
        assertFalse(api().isBeingBanPacted(id("Bob")));

        run("join Bob", "use Alice", "click Alice 1");
        assertTrue(api().isBeingBanPacted(id("Bob")));
        String again = run("Alice /banbook", "use Alice", "click Alice 1");
        assertTrue(again.contains("[message to Alice] That player is already under a Ban Pact!"));
    }

    @Test
    void onlyOneBookOfAStackIsUsed() {
        // Two of each book stack in slots 0 and 1, and the pact and the revival each take one.
        run("join Alice", "join Bob", "Alice /banbook", "Alice /banbook", "Alice /revivebook", "Alice /revivebook",
                "use Alice 0", "click Alice 1", "kill Bob", "use Alice 1", "click Alice 0");
        String inventory = run("inv Alice");
        assertTrue(inventory.contains("0: BOOK x1 \"Ban Pact\""));
        assertTrue(inventory.contains("1: BOOK x1 \"Revive Book\""));
    }

    @Test
    void ritualTakesMoreDamageFromAttackersInTheAir() {
        reviveBob();
        // The same 40-damage hit from six blocks up takes 8 instead of 5.
        run("tp Alice 0.5 70 0.5", "hit Alice 40");
        assertEquals(92.0, api().getRitualHealth());
    }

    @Test
    void ritualBreaksAtZeroHealthAndOtherwiseHoldsTheFullFiveMinutes() {
        reviveBob();
        // At exactly 6000 ticks the ritual has not yet pardoned Bob.
        assertFalse(run("tick 6000").contains("Unbanned"));
        String broken = run("hit Alice 800");
        assertTrue(broken.contains("[broadcast] ⚡ Alice Has Stopped Bob's Revive Ritual ⚡"));
        assertTrue(broken.contains("The revival ritual for Bob has failed and they have NOT been revived!"));
        assertTrue(broken.contains("[block] world 1 64 1 set to AIR"));
        assertFalse(api().isRevivalRitualActive());
        // A broken ritual never pardons later, and Bob stays banned.
        assertFalse(run("tick 100").contains("Unbanned"));
        assertTrue(Bukkit.getOfflinePlayer("Bob").isBanned());
    }

    @Test
    void savedPactPastItsHourIsDroppedAndAYoungerOneKeepsTheRest() throws Exception {
        // The file is written while the server is down, so start loads it as saved pacts.
        stop();
        long now = System.currentTimeMillis();
        Files.writeString(dataFile(), "pacts:\n"
                + "  " + id("Old") + ":\n    name: Old\n    startTime: " + (now - 7_200_000) + "\n"
                + "  " + id("Young") + ":\n    name: Young\n    startTime: " + (now - 3_590_000) + "\n");
        start();
        String restarted = run();
        assertTrue(restarted.contains("[BanPact] Ban pact for Old has expired during downtime."));
        assertTrue(restarted.contains("[BanPact] Loaded 1 active ban pact(s) from disk."));
        assertFalse(api().isBeingBanPacted(id("Old")));
        // 150 ticks is short of 200, and 60 more make 210, which ends Young's pact.
        assertFalse(run("tick 150").contains("survived"));
        assertTrue(run("tick 60").contains("[broadcast] ☠ Young has survived the Ban Pact!"));
    }
}
