/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a block's type and data captured at
 * a moment; update(boolean) writes them back. */
package org.bukkit.craftbukkit.v1_8_R3.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Captures only type and data. Metadata calls go straight to the live block, and update writes
 * type, then data, back without physics.
 */
public class CraftBlockState implements BlockState {

    private final Block block;
    private Material type;
    private byte data;

    public CraftBlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public byte getRawData() {
        return data;
    }

    @Override
    public void setRawData(byte data) {
        this.data = data;
    }

    @Override
    public MaterialData getData() {
        return MaterialData.of(type, data);
    }

    @Override
    public boolean update(boolean force) {
        if (!force && block.getType() != type)
            return false;
        block.setType(type);
        block.setData(data);
        return true;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        block.setMetadata(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return block.getMetadata(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return block.hasMetadata(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        block.removeMetadata(key, owningPlugin);
    }
}
