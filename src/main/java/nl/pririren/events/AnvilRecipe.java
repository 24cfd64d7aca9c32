/*
 * Holds a two-ingredient anvil recipe and its result, and checks whether given input stacks
 * satisfy it.
 */
package nl.pririren.events;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class AnvilRecipe {

    private ItemStack[] ingredients;
    private ItemStack result;

    public AnvilRecipe(final ItemStack[] ingredients, final ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    public ItemStack[] getIngredients() {
        return this.ingredients;
    }

    public ItemStack getResult(final InventoryView view) {
        return this.result;
    }

    /**
     * Only the first two slots are compared, each against the recipe slot at the same index; any
     * extra entries in either array are ignored.
     */
    public boolean matches(final ItemStack[] ingredients) {
        if (ingredients == null || ingredients.length < 2) {
            return false;
        }
        if (this.matches(this.ingredients[0], ingredients[0]) && this.matches(this.ingredients[1], ingredients[1])) {
            return true;
        }
        return false;
    }

    /**
     * The input must be similar to the recipe item and hold at least its amount: a recipe slot of
     * 3 iron ingots accepts 5 but not 2.
     */
    private boolean matches(final ItemStack min, final ItemStack item) {
    	if(item == null || item.getAmount() < min.getAmount()) return false;
        if (min.isSimilar(item)) {
            return true;
        }
        return false;
    }
}
