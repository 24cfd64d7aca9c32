/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.event.inventory;

public enum InventoryType {
    /**
     * Only some of Bukkit's types are listed, so DISPENSER, ENDER_CHEST and others are absent
     * here.
     */
    CHEST(27, "Chest"), FURNACE(3, "Furnace"), WORKBENCH(10, "Crafting"), CRAFTING(5, "Crafting"), ENCHANTING(2, "Enchanting"),
    BREWING(4, "Brewing"), PLAYER(36, "Player"), ANVIL(3, "Repairing"), HOPPER(5, "Item Hopper");

    private final int size;
    private final String title;

    InventoryType(int size, String title) {
        this.size = size;
        this.title = title;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }

    public enum SlotType {
        RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL
    }
}
