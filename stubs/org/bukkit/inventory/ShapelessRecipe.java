/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class ShapelessRecipe implements Recipe {

    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();

    public ShapelessRecipe(ItemStack result) {
        this.result = result.clone();
    }

    /**
     * No limit here; Spigot throws IllegalArgumentException once a recipe would pass nine
     * ingredients.
     */
    public ShapelessRecipe addIngredient(int count, Material ingredient) {
        for (int i = 0; i < count; i++)
            ingredients.add(new ItemStack(ingredient, 1));
        return this;
    }

    public ShapelessRecipe addIngredient(Material ingredient) {
        return addIngredient(1, ingredient);
    }

    public List<ItemStack> getIngredientList() {
        List<ItemStack> list = new ArrayList<>();
        for (ItemStack item : ingredients)
            list.add(item.clone());
        return list;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
