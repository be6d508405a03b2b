// Stand-in for the Paper server: a player, printing what it sees and hears.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;

public class Player extends HumanEntity {
    private final String name;
    private final Inventory inventory = new Inventory(36, null);
    private final Set<NamespacedKey> discoveredRecipes = new HashSet<>();
    private InventoryView openView;
    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarProgressChanged(BossBar bar, float oldProgress, float newProgress) {
            tellProgress(bar);
        }
    };

    public Player(String name, UUID uniqueId, Location location) {
        super(EntityType.PLAYER, uniqueId, location);
        this.name = name;
    }

    private void tell(String what, String text) {
        Bukkit.getServer().print("[" + what + " to " + name + "] " + text);
    }

    private void tellProgress(BossBar bar) {
        tell("bossbar", Server.plain(bar.name()) + " " + Math.round(bar.progress() * 100) + "%");
    }

    @Override
    public String getName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    @Override
    public void showTitle(Title title) {
        tell("title", Server.plain(title.title()) + " / " + Server.plain(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        tell("sound", sound.name());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        tell("effect", effect.toString());
        return true;
    }

    @Override
    public void showBossBar(BossBar bar) {
        bar.addListener(bossBarListener);
        tellProgress(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(bossBarListener);
        tell("bossbar", Server.plain(bar.name()) + " hidden");
    }

    public boolean discoverRecipe(NamespacedKey recipe) {
        boolean discovered = discoveredRecipes.add(recipe);
        if (discovered) tell("recipe", "discovered " + recipe);
        return discovered;
    }

    /** At 0 the player dies. */
    public void setHealth(double health) {
        // Health above zero is neither stored nor checked here, whereas Paper stores it and throws
        // for values below zero or above the maximum.
        if (health > 0) return;
        Bukkit.getServer().print(name + " died");
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    public void kick(Component reason) {
        if (!isOnline()) return;
        Bukkit.getServer().print(name + " was kicked: " + Server.plain(reason));
        Bukkit.getServer().quit(this);
    }

    public InventoryView openInventory(Inventory inventory) {
        // The previous view is dropped without an InventoryCloseEvent, and no InventoryOpenEvent
        // fires, unlike Paper.
        openView = new InventoryView(inventory);
        tell("view", Server.plain(openView.title()) + inventory);
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        openView = null;
        tell("view", "closed");
    }
}
