/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a world kept in memory. Blocks are air
 * until set; entities stand where they are put, and nothing moves or grows by itself. */
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity.CraftItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataStore;

/**
 * Keeps block type and data, block metadata, container inventories and entities in memory, with
 * each position packed into one long key. Unlike a real world, nothing ticks, loads chunks or is
 * saved, and a position reads as air until it is set.
 */
public class CraftWorld implements World {

    private final CraftServer server;
    private final String name;
    private final UUID uid;
    private final WorldServer handle = new WorldServer(this);
    /** Block type and data by position, air left out. */
    private final Map<Long, int[]> blocks = new HashMap<>();
    private final Map<Long, MetadataStore> blockMetadata = new HashMap<>();
    private final Map<Long, Inventory> containers = new HashMap<>();
    private final List<CraftEntity> entities = new ArrayList<>();
    private final World.Spigot spigot = new World.Spigot();

    public CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes());
    }

    public WorldServer getHandle() {
        return handle;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    public Material getType(int x, int y, int z) {
        int[] block = blocks.get(key(x, y, z));
        return block == null ? Material.AIR : Material.values()[block[0]];
    }

    public byte getData(int x, int y, int z) {
        int[] block = blocks.get(key(x, y, z));
        return block == null ? 0 : (byte) block[1];
    }

    public void setTypeAndData(int x, int y, int z, Material type, byte data) {
        if (type == Material.AIR)
            blocks.remove(key(x, y, z));
        else
            blocks.put(key(x, y, z), new int[] {type.ordinal(), data});
    }

    /** The inventory of the container block, made by the supplier the first time. */
    public Inventory getInventory(Block block, Supplier<Inventory> create) {
        return containers.computeIfAbsent(key(block.getX(), block.getY(), block.getZ()), k -> create.get());
    }

    public MetadataStore getBlockMetadata(int x, int y, int z) {
        return blockMetadata.computeIfAbsent(key(x, y, z), k -> new MetadataStore());
    }

    public void addEntity(CraftEntity entity) {
        entities.add(entity);
    }

    public boolean hasEntity(CraftEntity entity) {
        return entities.contains(entity);
    }

    public void removeEntity(CraftEntity entity) {
        entities.remove(entity);
    }

    /** Spawns an entity as the server's own spawning would, calling CreatureSpawnEvent for creatures. */
    public Entity spawn(Location location, EntityType type, SpawnReason reason) {
        CraftEntity entity = CraftEntity.create(server, this, location.clone(), type);
        if (entity instanceof LivingEntity && !(entity instanceof Player)) {
            entity.getHandle().fromMobSpawner = reason == SpawnReason.SPAWNER;
            CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) entity, reason);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled())
                return null;
        }
        entities.add(entity);
        return entity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(Location location) {
        // A new chunk object is built on each call and nothing is loaded, whereas the server hands
        // back the loaded chunk's own object.
        return new CraftChunk(this, location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public Chunk getChunkAt(Block block) {
        return new CraftChunk(this, block.getX() >> 4, block.getZ() >> 4);
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (CraftEntity entity : entities)
            if (!entity.isDead())
                list.add(entity);
        return list;
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Entity entity : getEntities())
            if (cls.isInstance(entity))
                list.add(cls.cast(entity));
        return list;
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(getEntitiesByClass(Player.class));
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : getEntities()) {
            Location l = entity.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z)
                list.add(entity);
        }
        return list;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type, SpawnReason.CUSTOM);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        for (EntityType type : EntityType.values())
            if (type.getEntityClass() == clazz)
                return clazz.cast(spawn(location, type, SpawnReason.CUSTOM));
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        CraftItem drop = (CraftItem) CraftEntity.create(server, this, location.clone(), EntityType.DROPPED_ITEM);
        drop.setItemStack(item);
        entities.add(drop);
        return drop;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The offset is a fixed half block, unlike the server, which adds a random offset to each
        // drop.
        return dropItem(location.clone().add(0.5, 0.5, 0.5), item);
    }

    /**
     * Plays nothing, unlike the server, which sends the sound to nearby players.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public boolean createExplosion(Location loc, float power) {
        return createExplosion(loc.getX(), loc.getY(), loc.getZ(), power, false, true);
    }

    /** Damages the living entities within twice the power, and breaks the blocks within the power. */
    @Override
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        Location center = new Location(this, x, y, z);
        List<Block> broken = new ArrayList<>();
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r && breakBlocks; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    Block block = getBlockAt(center.getBlockX() + dx, center.getBlockY() + dy, center.getBlockZ() + dz);
                    // Every non-air block within the radius breaks, whatever its blast resistance,
                    // unlike vanilla's ray-traced and partly random blast. The broken blocks drop
                    // nothing.
                    if (!block.isEmpty() && dx * dx + dy * dy + dz * dz <= power * power)
                        broken.add(block);
                }
        EntityExplodeEvent event = new EntityExplodeEvent(null, broken);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled())
            return false;
        for (Block block : event.blockList())
            block.setType(Material.AIR);
        for (Entity entity : getNearbyEntities(center, power * 2, power * 2, power * 2))
            if (entity instanceof LivingEntity)
                ((LivingEntity) entity).damage(Math.max(0, power * 4 - entity.getLocation().distance(center)));
        return true;
    }

    @Override
    public World.Spigot spigot() {
        return spigot;
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + "}";
    }
}
