/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

    private final Material type;
    private final byte data;

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public byte getData() {
        return data;
    }

    /** The data of a block of this type, as its own kind where the API has one. */
    public static MaterialData of(Material type, byte data) {
        return type == Material.WOOD_BUTTON || type == Material.STONE_BUTTON ? new Button(type, data) : new MaterialData(type, data);
    }
}
