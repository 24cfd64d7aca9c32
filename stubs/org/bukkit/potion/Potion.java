/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a potion read off its item's damage
 * value, whose low six bits name it. */
package org.bukkit.potion;

import org.bukkit.inventory.ItemStack;

public class Potion {

    private final int damage;

    private Potion(int damage) {
        this.damage = damage;
    }

    public static Potion fromItemStack(ItemStack item) {
        return new Potion(item.getDurability());
    }

    public int getNameId() {
        return damage & 63;
    }

    public short toDamageValue() {
        return (short) damage;
    }
}
