/*
 * Keeps one static recipe list shared by every listener instance; enableAnvilRecipes must run
 * before recipes are registered, because switching to a new plugin clears the list. Recipes are
 * then searched in the order they were added, and onTakeResult does the crafting on the server's
 * click event at low priority.
 */
package nl.pririren.events;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Crafts the plugin's anvil recipes: when a player takes the result of an anvil whose two slots
 * match a recipe, the recipe's result goes on the cursor, the ingredients are used up and an
 * {@link AnvilCraftEvent} is called.
 */
public class AnvilRecipeListener implements Listener {

    private static final List<AnvilRecipe> recipes = new ArrayList<>();
    private static Plugin registeredFor;

    private final Plugin plugin;

    private AnvilRecipeListener(final Plugin plugin) {
        this.plugin = plugin;
    }

    public static void enableAnvilRecipes(final Plugin plugin) {
        // A second call for the same plugin returns here, so the listener is not registered twice
        // and the recipes stay.
        if (registeredFor == plugin) return;
        registeredFor = plugin;
        recipes.clear();
        plugin.getServer().getPluginManager().registerEvents(new AnvilRecipeListener(plugin), plugin);
    }

    public static void registerRecipe(final AnvilRecipe recipe) {
        recipes.add(recipe);
    }

    /**
     * @return The first recipe that the ingredients match, or null.
     */
    public static AnvilRecipe getRecipe(final ItemStack[] ingredients) {
        // The first registered recipe that matches wins, so a broad recipe added early hides
        // narrower ones added after it.
        for (final AnvilRecipe recipe : recipes) {
            if (recipe.matches(ingredients)) return recipe;
        }
        return null;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTakeResult(final InventoryClickEvent e) {
        final Inventory anvil = e.getInventory();
        // Raw slot 2 is the anvil's result slot; clicks on the other slots or the player's
        // inventory pass through untouched.
        if (anvil.getType() != InventoryType.ANVIL || e.getRawSlot() != 2 || !(e.getWhoClicked() instanceof Player)) return;
        final ItemStack[] ingredients = {anvil.getItem(0), anvil.getItem(1)};
        final AnvilRecipe recipe = getRecipe(ingredients);
        if (recipe == null) return;
        // The click is cancelled before the result and cursor checks, so the anvil's own result is
        // never taken once a recipe matches, even when nothing is crafted.
        e.setCancelled(true);
        final ItemStack result = recipe.getResult(e.getView());
        // A held item on the cursor stops the craft, as does a recipe that gives no result.
        if (result == null || (e.getCursor() != null && e.getCursor().getType() != Material.AIR)) return;
        e.setCursor(result);
        anvil.setItem(0, null);
        // The first slot is emptied whatever its amount, but the second loses only what the recipe
        // needs: with 5 in the slot and a recipe of 3, 2 remain; with a recipe of 5, the slot is
        // emptied.
        final ItemStack material = ingredients[1].clone();
        final int used = recipe.getIngredients()[1].getAmount();
        material.setAmount(material.getAmount() - used);
        anvil.setItem(1, material.getAmount() > 0 ? material : null);
        anvil.setItem(2, null);
        plugin.getServer().getPluginManager().callEvent(new AnvilCraftEvent((Player) e.getWhoClicked(), recipe, ingredients[0], ingredients[1], result));
    }
}
