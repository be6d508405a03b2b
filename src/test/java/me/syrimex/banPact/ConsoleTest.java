package me.syrimex.banPact;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Pattern;

import me.syrimex.banPact.api.BanPactAPI;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.ConsoleServer;

/** Starts the stand-in server in-process with BanPact loaded from plugin.yml, and drives it as its console does. */
abstract class ConsoleTest {
    @TempDir
    File runFolder;
    /**
     * Collects everything the server prints; run() hands it back and clears it, so each call sees
     * only what is new.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer console;

    @BeforeEach
    void start() throws Exception {
        console = new ConsoleServer(runFolder, new PrintStream(output, true, StandardCharsets.UTF_8));
        console.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        console.stop();
    }

    /** Runs console lines; returns all the server printed since the last call. */
    String run(String... lines) {
        for (String line : lines) console.run(line);
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    /**
     * Stops and starts on the same run folder, so saved data carries over; returns what the new
     * start printed.
     */
    String restart() throws Exception {
        stop();
        start();
        return run();
    }

    /** Alice puts Bob under a Ban Pact with the book. */
    String pactBob() {
        // Slot 1 is Bob because the view lists online players in join order: Alice at 0, Bob at 1.
        return run("join Alice", "join Bob", "Alice /banbook", "use Alice", "click Alice 1");
    }

    /** Bob is banned; Alice starts his revival with the book. */
    String reviveBob() {
        // Bob quits before the ban so he is offline and banned, and the revive view then shows him
        // alone in slot 0.
        return run("join Alice", "join Bob", "quit Bob", "ban Bob", "Alice /revivebook", "use Alice", "click Alice 0");
    }

    static BanPactAPI api() {
        return BanPactAPI.getInstance();
    }

    static UUID id(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    Path dataFile() {
        return runFolder.toPath().resolve("plugins/BanPact/banpact-data.yml");
    }

    /**
     * The -1 limit keeps trailing empty parts, so a match at the very end still counts: "a,b,"
     * split on "," gives 3 parts, 2 matches.
     */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}
