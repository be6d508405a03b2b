// Stand-in for the Paper server: slots of item stacks, a player's or a view's.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private static final int MAX_STACK = 64;

    private final ItemStack[] contents;
    final Component title;

    public Inventory(int size, Component title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    /** Copies of the items go onto similar stacks first, then into empty slots; what does not fit is returned. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (ItemStack held : contents) {
                if (item.isSimilar(held)) {
                    // Every material stacks to 64 here, whereas Paper uses each material's own
                    // limit, such as 16 for ender pearls.
                    int moved = Math.min(item.getAmount(), MAX_STACK - held.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int slot = 0; slot < contents.length && item.getAmount() > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = item.clone();
                    contents[slot].setAmount(Math.min(item.getAmount(), MAX_STACK));
                    item.setAmount(item.getAmount() - contents[slot].getAmount());
                }
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) text.append("\n  ").append(slot).append(": ").append(contents[slot]);
        }
        return text.toString();
    }
}
