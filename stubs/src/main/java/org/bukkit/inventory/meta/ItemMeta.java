// Stand-in for the Paper server: an item's name, lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Paper's ItemMeta is an interface; this is a plain class that keeps only a name, lore and tagged
 * data.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        this.displayName = name;
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Objects.equals(displayName, ((ItemMeta) other).displayName)
                && Objects.equals(lore, ((ItemMeta) other).lore)
                && container.equals(((ItemMeta) other).container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, container);
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + Server.plain(displayName) + "\"")
                + (lore == null ? "" : " lore: " + lore.stream().map(Server::plain).collect(Collectors.joining(" | ")))
                + container;
    }
}
