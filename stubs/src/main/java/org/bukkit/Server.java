// Stand-in for the Paper server: its players, worlds, ban list, commands and recipes, printing what players see.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>(); // everyone who has joined
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Set<String> banned = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();

    public Server(PrintStream out) {
        this.out = out;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void print(String line) {
        out.println(line);
        out.flush();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /**
     * This returns a snapshot copy, whereas Bukkit returns a view of the online players, so later
     * joins and quits would show in it.
     */
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    private Optional<Player> known(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }

    public Player getPlayerExact(String name) {
        return known(name).filter(Player::isOnline).orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player known = players.get(id);
        return new OfflinePlayer(known == null ? null : known.getName(), id);
    }

    /**
     * An unknown name always gets the UUID built from "OfflinePlayer:" and the name, with none of
     * the profile lookup an online-mode server may make.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        return known(name).map(p -> new OfflinePlayer(p.getName(), p.getUniqueId()))
                .orElseGet(() -> new OfflinePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }

    public boolean isBanned(String name) {
        return name != null && banned.contains(name.toLowerCase(Locale.ROOT));
    }

    /** A player joins at the world spawn, or where they left; a banned player is refused. */
    public Player join(String name) {
        OfflinePlayer offline = getOfflinePlayer(name);
        if (offline.isBanned()) {
            print(name + " could not join: banned from this server");
            return null;
        }
        Player player = players.computeIfAbsent(offline.getUniqueId(),
                id -> new Player(offline.getName(), id, new Location(getWorld("world"), 0.5, 64, 0.5)));
        if (online.put(player.getUniqueId(), player) == null) {
            print(player.getName() + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        print(player.getName() + " left the game");
    }

    public int broadcast(Component message) {
        print("[broadcast] " + plain(message));
        return online.size() + 1;
    }

    public void registerCommand(String name) {
        commands.put(name, new PluginCommand(name));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** The server's own ban and pardon, then the plug-ins' commands. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Any sender may ban or pardon here, with no permission check and no reason kept, unlike
        // the server's own commands, which need operator rights.
        if (label.equals("ban") && args.length > 0) {
            banned.add(args[0].toLowerCase(Locale.ROOT));
            sender.sendMessage(Component.text("Banned " + args[0] + ": " + String.join(" ", Arrays.copyOfRange(args, 1, args.length))));
            return true;
        }
        if (label.equals("pardon") && args.length > 0) {
            boolean wasBanned = banned.remove(args[0].toLowerCase(Locale.ROOT));
            sender.sendMessage(Component.text(wasBanned ? "Unbanned " + args[0] : "Nothing changed. The player isn't banned"));
            return true;
        }
        PluginCommand command = commands.get(label);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command: " + label));
            return false;
        }
        return command.getExecutor().onCommand(sender, command, label, args);
    }

    /**
     * A recipe whose key is already registered is added again and true is returned, whereas the
     * server refuses duplicate keys.
     */
    public boolean addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
        print("[recipe] added " + recipe.getKey());
        return true;
    }

    /** The result of the first recipe whose shape the 3×3 grid (null for empty) matches, or null. */
    public ItemStack craftItem(Material[] grid) {
        return recipes.stream().filter(r -> r.matches(grid)).findFirst().map(ShapedRecipe::getResult).orElse(null);
    }
}
