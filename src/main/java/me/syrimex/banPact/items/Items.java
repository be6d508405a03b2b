/*
 * Builds two custom book items and tags each with a byte flag in its persistent data container
 * under a plugin-namespaced key. Each book is recognised later by checking for that key, not by
 * its name or lore. registerRecipes adds shaped crafting recipes that produce these books, and
 * discoverRecipesForAll unlocks those recipes for the players currently online. The recipe keys
 * are built from the same literal strings in both methods, so those strings must stay identical.
 * The static keys call BanPact.getInstance() when the class is first loaded.
 */
package me.syrimex.banPact.items;

import java.util.List;

import me.syrimex.banPact.BanPact;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Items {

    /**
     * Only the presence of this key with the BYTE type marks an item, and the stored value 1 is
     * never read back.
     */
    public static final NamespacedKey BAN_PACT_KEY = new NamespacedKey(BanPact.getInstance(), "ban_pact");
    public static final NamespacedKey REVIVE_BOOK_KEY = new NamespacedKey(BanPact.getInstance(), "revive_book");

    public static ItemStack createBanPactBook() {
        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();

        // Italic is turned off explicitly because Minecraft otherwise shows custom item names and
        // lore in italics.
        meta.displayName(Component.text("Ban Pact", NamedTextColor.BLUE).decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("Banish a player to the underworld.", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                Component.text("Item Ability: Ban Pact ", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false)
                        .append(Component.text("RIGHT CLICK", NamedTextColor.YELLOW, TextDecoration.BOLD)),
                Component.text("Choose your target wisely. If they fall within 1 Hour", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false),
                Component.text("their existence is erased.", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                Component.text("DIVINE", NamedTextColor.RED, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false)
        ));

        // This tag, not the display name, is what isBanPactBook checks, so renaming the book in an
        // anvil does not stop it being recognised.
        meta.getPersistentDataContainer().set(BAN_PACT_KEY, PersistentDataType.BYTE, (byte) 1);
        // getItemMeta hands back a copy, so the edits only reach the stack once the meta is set
        // back.
        book.setItemMeta(meta);
        return book;
    }

    public static ItemStack createReviveBook() {
        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();

        meta.displayName(Component.text("Revive Book", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("Resurrect a player who was once ", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
                        .append(Component.text("Banished.", NamedTextColor.DARK_RED)),
                Component.empty(),
                Component.text("Item Ability: Revive ", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false)
                        .append(Component.text("RIGHT CLICK", NamedTextColor.YELLOW, TextDecoration.BOLD)),
                Component.text("Bring back a player who was lost to time.", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                Component.text("DIVINE", NamedTextColor.GREEN, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false)
        ));

        // Uses a separate key from the Ban Pact book, so one item can never match both
        // isBanPactBook and isReviveBook.
        meta.getPersistentDataContainer().set(REVIVE_BOOK_KEY, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);
        return book;
    }

    /**
     * A null stack or a stack without meta returns false, so empty inventory slots can be passed
     * straight in.
     */
    public static boolean isBanPactBook(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(BAN_PACT_KEY, PersistentDataType.BYTE);
    }

    public static boolean isReviveBook(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(REVIVE_BOOK_KEY, PersistentDataType.BYTE);
    }

    public static void registerRecipes() {

        NamespacedKey banPactRecipeKey = new NamespacedKey(BanPact.getInstance(), "ban_pact_recipe");
        // The result stack is built once here, and each crafted copy carries the BAN_PACT_KEY tag.
        ShapedRecipe banPactRecipe = new ShapedRecipe(banPactRecipeKey, createBanPactBook());
        // The layout puts echo shards in the corners, netherite blocks on the edges and the
        // recovery compass in the centre, which is 4 shards, 4 blocks and 1 compass in all.
        banPactRecipe.shape("ENE", "NRN", "ENE");
        banPactRecipe.setIngredient('E', Material.ECHO_SHARD);
        banPactRecipe.setIngredient('N', Material.NETHERITE_BLOCK);
        banPactRecipe.setIngredient('R', Material.RECOVERY_COMPASS);
        Bukkit.addRecipe(banPactRecipe);

        NamespacedKey reviveRecipeKey = new NamespacedKey(BanPact.getInstance(), "revive_book_recipe");
        ShapedRecipe reviveRecipe = new ShapedRecipe(reviveRecipeKey, createReviveBook());
        // The layout puts clocks in the corners, netherite blocks top and bottom, echo shards left
        // and right and the compass in the centre, which is 4 clocks, 2 blocks, 2 shards and 1
        // compass.
        reviveRecipe.shape("CNC", "ERE", "CNC");
        reviveRecipe.setIngredient('C', Material.CLOCK);
        reviveRecipe.setIngredient('N', Material.NETHERITE_BLOCK);
        reviveRecipe.setIngredient('E', Material.ECHO_SHARD);
        reviveRecipe.setIngredient('R', Material.RECOVERY_COMPASS);
        Bukkit.addRecipe(reviveRecipe);
    }

    public static void discoverRecipesForAll() {
        // These strings must match the ones used in registerRecipes, or the players are told to
        // discover recipe keys that were never registered.
        NamespacedKey banPactRecipeKey = new NamespacedKey(BanPact.getInstance(), "ban_pact_recipe");
        NamespacedKey reviveRecipeKey = new NamespacedKey(BanPact.getInstance(), "revive_book_recipe");

        // This only reaches players who are online now, so anyone who joins later depends on
        // another call, such as the one in BanPactListener.onJoin.
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.discoverRecipe(banPactRecipeKey);
            player.discoverRecipe(reviveRecipeKey);
        }
    }
}
