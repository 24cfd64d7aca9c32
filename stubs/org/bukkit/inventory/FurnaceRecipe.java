/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.inventory;

import org.bukkit.Material;

public class FurnaceRecipe implements Recipe {

    private final ItemStack result;
    private final Material input;

    public FurnaceRecipe(ItemStack result, Material source) {
        this.result = result.clone();
        this.input = source;
    }

    public ItemStack getInput() {
        return new ItemStack(input);
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }
}
