/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): an entity and its state. The nested
 * classes are the kinds of entity that are not alive. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataStore;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Unlike CraftBukkit, where the wrapper reads and writes the server entity behind getHandle, this
 * stub keeps location, world, velocity, name, flags and riders in its own fields, and those fields
 * are what the getters here return.
 */
public class CraftEntity implements Entity {

    private static final AtomicInteger ids = new AtomicInteger();

    protected final CraftServer server;
    private final net.minecraft.server.v1_8_R3.Entity handle;
    private final EntityType type;
    private final UUID uuid;
    private final int id = ids.incrementAndGet();
    private final MetadataStore metadata = new MetadataStore();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private CraftWorld world;
    private Location location;
    private Vector velocity = new Vector();
    private boolean dead, op;
    private String customName;
    private float fallDistance;
    private Entity passenger, vehicle;
    private EntityDamageEvent lastDamageCause;

    protected CraftEntity(CraftServer server, CraftWorld world, Location location, EntityType type, UUID uuid) {
        this.server = server;
        this.world = world;
        this.location = location;
        this.type = type;
        this.uuid = uuid;
        this.handle = createHandle();
    }

    protected net.minecraft.server.v1_8_R3.Entity createHandle() {
        return new net.minecraft.server.v1_8_R3.Entity(this);
    }

    /** A new entity of the type, not yet in the world. */
    public static CraftEntity create(CraftServer server, CraftWorld world, Location location, EntityType type) {
        UUID id = UUID.randomUUID();
        switch (type) {
        case DROPPED_ITEM: return new CraftItem(server, world, location, id);
        case ARROW: return new CraftArrow(server, world, location, id);
        case EGG: return new CraftEgg(server, world, location, id);
        case SMALL_FIREBALL: return new CraftSmallFireball(server, world, location, id);
        case SPLASH_POTION: return new CraftThrownPotion(server, world, location, id);
        case PLAYER: throw new IllegalArgumentException("Players join, they are not spawned");
        default: return CraftLivingEntity.create(server, world, location, type, id);
        }
    }

    public net.minecraft.server.v1_8_R3.Entity getHandle() {
        return handle;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /**
     * Always moves the entity and returns true. CraftBukkit instead returns false for an entity
     * that is dead or carries a passenger, and takes the entity off any vehicle first; neither
     * happens here.
     */
    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() != world) {
            world.removeEntity(this);
            world = (CraftWorld) to.getWorld();
            world.addEntity(this);
        }
        location = to.clone();
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        world.removeEntity(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    /** Marks the entity dead without taking it out of the world. */
    protected void setDead(boolean dead) {
        this.dead = dead;
    }

    @Override
    public boolean isValid() {
        return !dead && world.hasEntity(this);
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        this.customName = name;
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        this.fallDistance = distance;
    }

    @Override
    public boolean setPassenger(Entity passenger) {
        if (this.passenger != null)
            ((CraftEntity) this.passenger).vehicle = null;
        this.passenger = passenger;
        if (passenger != null)
            ((CraftEntity) passenger).vehicle = this;
        return true;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        this.lastDamageCause = event;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages)
            sendMessage(message);
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.name();
    }

    @Override
    public Server getServer() {
        return server;
    }

    /** An attached permission, else the default that a plugin declares, else operators only. */
    @Override
    public boolean hasPermission(String name) {
        Boolean set = permissions.get(name.toLowerCase());
        if (set != null)
            return set;
        String def = server.getPluginManager().getPermissionDefault(name);
        if ("true".equalsIgnoreCase(def))
            return true;
        if ("false".equalsIgnoreCase(def))
            return false;
        return "not op".equalsIgnoreCase(def) ? !isOp() : isOp();
    }

    @Override
    public void addAttachment(Plugin plugin, String name, boolean value) {
        permissions.put(name.toLowerCase(), value);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        metadata.setMetadata(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return metadata.getMetadata(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.hasMetadata(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.removeMetadata(key, owningPlugin);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + " at " + location + "}";
    }

    public static class CraftItem extends CraftEntity implements org.bukkit.entity.Item {
        private ItemStack item;
        private int pickupDelay;

        CraftItem(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.DROPPED_ITEM, id);
        }

        @Override
        public ItemStack getItemStack() {
            return item == null ? null : item.clone();
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.item = stack == null ? null : stack.clone();
        }

        @Override
        public void setPickupDelay(int delay) {
            this.pickupDelay = delay;
        }
    }

    public static class CraftProjectile extends CraftEntity implements org.bukkit.entity.Projectile {
        private ProjectileSource shooter;

        CraftProjectile(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id) {
            super(server, world, location, type, id);
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            this.shooter = source;
        }

        @Override
        public void setBounce(boolean doesBounce) {
        }
    }

    public static class CraftArrow extends CraftProjectile implements org.bukkit.entity.Arrow {
        private boolean critical;

        CraftArrow(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.ARROW, id);
        }

        @Override
        protected net.minecraft.server.v1_8_R3.Entity createHandle() {
            return new net.minecraft.server.v1_8_R3.EntityArrow(this);
        }

        @Override
        public boolean isCritical() {
            return critical;
        }

        @Override
        public void setCritical(boolean critical) {
            this.critical = critical;
        }
    }

    public static class CraftEgg extends CraftProjectile implements org.bukkit.entity.Egg {
        CraftEgg(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.EGG, id);
        }
    }

    public static class CraftSmallFireball extends CraftProjectile implements org.bukkit.entity.SmallFireball {
        private boolean incendiary = true;

        CraftSmallFireball(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.SMALL_FIREBALL, id);
        }

        /**
         * Sets the velocity to the unit direction. CraftBukkit instead sets the fireball's
         * acceleration, scaled from the direction, and leaves its velocity as it was.
         */
        @Override
        public void setDirection(Vector direction) {
            setVelocity(direction.clone().normalize());
        }

        @Override
        public void setIsIncendiary(boolean isIncendiary) {
            this.incendiary = isIncendiary;
        }
    }

    /** A thrown splash potion; its effects follow from its item's damage value as in 1.8. */
    public static class CraftThrownPotion extends CraftProjectile implements org.bukkit.entity.ThrownPotion {
        private static final int[] EFFECT_IDS = {0, 10, 1, 12, 19, 6, 16, 0, 18, 5, 2, 0, 7, 13, 14, 0};
        private ItemStack item = new ItemStack(org.bukkit.Material.POTION, 1, (short) 16384);

        CraftThrownPotion(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.SPLASH_POTION, id);
        }

        @Override
        public ItemStack getItem() {
            return item.clone();
        }

        /**
         * Stores any item. CraftBukkit rejects an item that is not a potion with
         * IllegalArgumentException, which this stub never throws.
         */
        public void setItem(ItemStack item) {
            this.item = item.clone();
        }

        @Override
        public Collection<PotionEffect> getEffects() {
            List<PotionEffect> effects = new ArrayList<>();
            int damage = Potion.fromItemStack(item).toDamageValue();
            PotionEffectType type = PotionEffectType.getById(EFFECT_IDS[damage & 15]);
            if (type != null)
                effects.add(new PotionEffect(type, type.isInstant() ? 1 : (damage & 64) != 0 ? 2400 : 900, (damage & 32) != 0 ? 1 : 0));
            return effects;
        }
    }
}
