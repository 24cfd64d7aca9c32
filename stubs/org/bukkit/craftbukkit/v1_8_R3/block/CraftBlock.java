/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a position in a world; its type, data
 * and metadata are read from and written to the world. */
package org.bukkit.craftbukkit.v1_8_R3.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Every read and write goes straight to the world's maps by coordinates, with no block physics.
 * Two block objects at one position therefore see the same state.
 */
public class CraftBlock implements Block {

    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Chunk getChunk() {
        return world.getChunkAt(this);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setTypeAndData(x, y, z, type, (byte) 0);
    }

    @Override
    public byte getData() {
        return world.getData(x, y, z);
    }

    @Override
    public void setData(byte data) {
        world.setTypeAndData(x, y, z, getType(), data);
    }

    @Override
    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    @Override
    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @Override
    public BlockState getState() {
        Material type = getType();
        // Only furnaces and brewing stands get a container state. Chests, signs and other special
        // blocks get a plain state, unlike the server's type-specific states.
        if (type == Material.FURNACE || type == Material.BREWING_STAND)
            return new CraftContainer(world, this, type == Material.FURNACE ? InventoryType.FURNACE : InventoryType.BREWING);
        return new CraftBlockState(this);
    }

    @Override
    public boolean breakNaturally(ItemStack tool) {
        if (isEmpty())
            return false;
        Collection<ItemStack> drops = getDrops(tool);
        setType(Material.AIR);
        for (ItemStack drop : drops)
            world.dropItemNaturally(getLocation(), drop);
        return true;
    }

    /** What the block drops: ores their item, stone cobblestone, grass dirt, other solid blocks themselves. */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Material type = getType();
        switch (type) {
        case STONE: drops.add(new ItemStack(Material.COBBLESTONE)); break;
        case GRASS: case SOIL: case MYCEL: drops.add(new ItemStack(Material.DIRT)); break;
        case COAL_ORE: drops.add(new ItemStack(Material.COAL)); break;
        case DIAMOND_ORE: drops.add(new ItemStack(Material.DIAMOND)); break;
        case EMERALD_ORE: drops.add(new ItemStack(Material.EMERALD)); break;
        case QUARTZ_ORE: drops.add(new ItemStack(Material.QUARTZ)); break;
        // The counts here are fixed, whereas the game drops a random 4 to 5 redstone or 4 to 8
        // lapis.
        case REDSTONE_ORE: case GLOWING_REDSTONE_ORE: drops.add(new ItemStack(Material.REDSTONE, 4)); break;
        case LAPIS_ORE: drops.add(new ItemStack(Material.INK_SACK, 4, (short) 4)); break;
        case CROPS: drops.add(new ItemStack(Material.SEEDS)); if (getData() == 7) drops.add(new ItemStack(Material.WHEAT)); break;
        case LEAVES: case LEAVES_2: case SNOW: case GLASS: break;
        default:
            if (type.isSolid())
                drops.add(new ItemStack(type, 1, getData()));
        }
        return drops;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        world.getBlockMetadata(x, y, z).setMetadata(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return world.getBlockMetadata(x, y, z).getMetadata(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return world.getBlockMetadata(x, y, z).hasMetadata(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        world.getBlockMetadata(x, y, z).removeMetadata(key, owningPlugin);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftBlock))
            return false;
        CraftBlock b = (CraftBlock) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return (y << 24) ^ (x * 31) ^ z;
    }

    @Override
    public String toString() {
        return "CraftBlock{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
    }
}
