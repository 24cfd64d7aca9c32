/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends Metadatable {

    Block getBlock();

    Location getLocation();

    Material getType();

    void setType(Material type);

    byte getRawData();

    void setRawData(byte data);

    MaterialData getData();

    boolean update(boolean force);
}
