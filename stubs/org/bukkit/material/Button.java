/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): a button, attached by its low data
 * bits (1 east, 2 west, 3 south, 4 north of the block it hangs on, 5 on top, 0 below). */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Button extends MaterialData {

    public Button(Material type, byte data) {
        super(type, data);
    }

    public BlockFace getAttachedFace() {
        switch (getData() & 0x7) {
        case 1: return BlockFace.WEST;
        case 2: return BlockFace.EAST;
        case 3: return BlockFace.NORTH;
        case 4: return BlockFace.SOUTH;
        case 5: return BlockFace.DOWN;
        default: return BlockFace.UP;
        }
    }
}
