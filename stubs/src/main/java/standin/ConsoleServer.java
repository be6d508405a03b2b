// Stand-in for the Paper server: a console server. It loads the plug-in jars of plugins/ as Paper does, then
// reads one verb a line, plays the players' part, and prints what the players see and hear.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {
    private final Server server;
    private final File pluginsFolder;

    public ConsoleServer(File runFolder, PrintStream out) {
        this.server = new Server(out);
        this.pluginsFolder = new File(runFolder, "plugins");
        Bukkit.setServer(server);
    }

    /** Runs in the folder given (the current one by default) with the jars of its plugins/ until stop or end of input. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        ConsoleServer console = new ConsoleServer(new File(args.length > 0 ? args[0] : "."), System.out);
        console.pluginsFolder.mkdirs();
        File[] jars = console.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            console.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (line != null && console.run(line));
        console.stop();
    }

    /** Loads and enables the plug-in whose plugin.yml the loader holds. */
    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        server.getPluginManager().loadPlugin(loader, pluginsFolder).onEnable();
    }

    public void stop() {
        server.getPluginManager().getPlugins().forEach(JavaPlugin::onDisable);
    }

    /** Runs one console line, then one tick; false for stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "tick" -> {
                    // Paper ticks twenty times a second on its own, but here time moves only
                    // through input: each line ends with one tick, and tick n returns first, so it
                    // advances exactly n ticks.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.getScheduler().tick();
                    return true;
                }
                case "" -> { }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(player(words[1]));
                case "kill" -> player(words[1]).setHealth(0);
                case "tp" -> teleport(player(words[1]), words);
                case "use" -> use(player(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 0);
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "hit" -> hit(player(words[1]), Double.parseDouble(words[2]));
                case "craft" -> craft(player(words[1]), words);
                case "inv" -> inventory(player(words[1]));
                case "entities" -> server.getWorlds().forEach(w -> w.getEntities().forEach(e -> server.print(e.toString())));
                default -> {
                    if (words.length > 1 && words[1].startsWith("/")) {
                        command(player(words[0]), line.trim().substring(words[0].length()).trim());
                    } else {
                        server.dispatchCommand(server.getConsoleSender(), line);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.print("error: " + e);
        }
        server.getScheduler().tick();
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void teleport(Player player, String[] words) {
        World world = words.length > 5 ? server.getWorld(words[5]) : player.getWorld();
        if (world == null) throw new IllegalArgumentException("no world " + words[5]);
        player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        server.print(player.getName() + " is at " + player.getLocation());
    }

    private void command(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) server.dispatchCommand(player, message.substring(1));
    }

    private void use(Player player, int slot) {
        // This always fires a right click on air with the item in the given slot, slot 0 by
        // default, rather than the held item as in Paper, and nothing here acts on the event's
        // outcome.
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItem(slot)));
    }

    /** Clicks a slot of the open view; unless the click is cancelled, the player takes the item. */
    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no view open");
        InventoryClickEvent event = new InventoryClickEvent(player, view, slot);
        server.getPluginManager().callEvent(event);
        ItemStack item = event.getCurrentItem();
        if (!event.isCancelled() && item != null) {
            view.getTopInventory().setItem(slot, null);
            // Unlike Paper, the whole item goes straight into the player's inventory and the top
            // slot is emptied, with no step through the cursor.
            player.getInventory().addItem(item);
            server.print(player.getName() + " took " + item);
        }
    }

    /** The player attacks the nearest other entity in its world. */
    private void hit(Player player, double damage) {
        Location at = player.getLocation();
        Entity target = player.getWorld().getEntities().stream().filter(e -> e != player)
                .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(at)))
                .orElseThrow(() -> new IllegalArgumentException("nothing to hit"));
        server.print(player.getName() + " hits " + target);
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(player, target, damage));
    }

    /** Crafts from a 3×3 grid of material names, row by row, - for empty. */
    private void craft(Player player, String[] words) {
        Material[] grid = new Material[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = words[i + 2].equals("-") ? null : Material.valueOf(words[i + 2].toUpperCase(Locale.ROOT));
        }
        ItemStack result = server.craftItem(grid);
        if (result == null) {
            server.print("no recipe matches");
            return;
        }
        player.getInventory().addItem(result);
        server.print(player.getName() + " crafted " + result);
    }

    private void inventory(Player player) {
        server.print(player.getName() + "'s inventory:" + player.getInventory());
        InventoryView view = player.getOpenInventory();
        if (view != null) server.print("open view " + Server.plain(view.title()) + ":" + view.getTopInventory());
    }
}
