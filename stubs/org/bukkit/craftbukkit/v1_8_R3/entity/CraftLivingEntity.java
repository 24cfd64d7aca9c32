/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a living entity. Damage goes through
 * the damage events as on a real server, and a death calls the death event and drops what it
 * carries. The nested classes are the kinds of mob. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityLiving;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftEntityEquipment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * Damage, death and potion effects are handled here with the stub's own fields and events rather
 * than the server's combat code, so some results differ from a server's, as the member comments
 * state.
 */
public class CraftLivingEntity extends CraftEntity implements LivingEntity {

    private double health, maxHealth;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private EntityEquipment equipment;
    private Player killer;

    protected CraftLivingEntity(CraftServer server, CraftWorld world, Location location, EntityType type, UUID uuid, double maxHealth) {
        super(server, world, location, type, uuid);
        this.health = this.maxHealth = maxHealth;
    }

    @Override
    protected net.minecraft.server.v1_8_R3.Entity createHandle() {
        return new EntityLiving(this);
    }

    static CraftLivingEntity create(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id) {
        switch (type) {
        case ZOMBIE: return new CraftZombie(server, world, location, id);
        case SKELETON: return new CraftSkeleton(server, world, location, id);
        case BLAZE: return new CraftBlaze(server, world, location, id);
        case CHICKEN: return new CraftChicken(server, world, location, id);
        case BAT: return new CraftBat(server, world, location, id);
        case HORSE: return new CraftHorse(server, world, location, id);
        case ARMOR_STAND: return new CraftArmorStand(server, world, location, id);
        case VILLAGER: return new CraftAgeable(server, world, location, type, id, 20);
        case GHAST: case SLIME: case MAGMA_CUBE: return new CraftLivingEntity(server, world, location, type, id, 10);
        default:
            if (type.getEntityClass() == org.bukkit.entity.Animals.class)
                return new CraftAnimals(server, world, location, type, id);
            return new CraftMonster(server, world, location, type, id);
        }
    }

    @Override
    public EntityLiving getHandle() {
        return (EntityLiving) super.getHandle();
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth)
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + health);
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    /**
     * Takes any value, zero or negative included. CraftBukkit rejects a maximum that is not above
     * 0 with IllegalArgumentException.
     */
    @Override
    public void setMaxHealth(double health) {
        this.maxHealth = health;
        this.health = Math.min(this.health, health);
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /** Calls the damage event, takes its final damage off the health, and dies at zero. */
    @Override
    public void damage(double amount, Entity source) {
        // Every hit that gets past the event is taken in full. A server ignores or reduces hits
        // during the no-damage ticks after the last one and lowers damage by armor; neither
        // happens here.
        if (isDead())
            return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled())
            return;
        setLastDamageCause(event);
        Entity attacker = source instanceof Projectile && ((Projectile) source).getShooter() instanceof Entity ? (Entity) ((Projectile) source).getShooter() : source;
        if (attacker instanceof Player)
            killer = (Player) attacker;
        health = Math.max(0, health - event.getFinalDamage());
        if (health <= 0)
            die();
    }

    /** Drops the equipment, calls the death event and leaves the world. */
    protected void die() {
        // Drops each armor piece outright and gives 0 experience. A server drops a mob's loot, and
        // drops its equipment only by the drop chances.
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getEquipment().getArmorContents())
            if (item != null && item.getType() != Material.AIR)
                drops.add(item);
        EntityDeathEvent event = new EntityDeathEvent(this, drops, 0);
        server.getPluginManager().callEvent(event);
        for (ItemStack drop : event.getDrops())
            getWorld().dropItemNaturally(getLocation(), drop);
        remove();
    }

    /**
     * Gives the same 1.62 for every kind of mob. A server gives each kind its own eye height from
     * its size.
     */
    @Override
    public double getEyeHeight() {
        return 1.62;
    }

    /**
     * Delegates to getEyeHeight(), so a sneaking CraftPlayer gets 1.54 even when ignoreSneaking is
     * true. CraftBukkit returns 1.62 in that case.
     */
    @Override
    public double getEyeHeight(boolean ignoreSneaking) {
        return getEyeHeight();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public EntityEquipment getEquipment() {
        if (equipment == null)
            equipment = new CraftEntityEquipment();
        return equipment;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /**
     * Replaces an existing effect of the same type when the new one is stronger or longer.
     * CraftBukkit returns false whenever an effect of that type is present and force is false.
     */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && !force && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() > effect.getDuration()))
            return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /**
     * Returns null while the entity is alive. CraftBukkit returns the player that last hurt it
     * whether or not it has died.
     */
    @Override
    public Player getKiller() {
        return isDead() || health <= 0 ? killer : null;
    }

    /** True when no solid block lies between the two eyes. */
    @Override
    public boolean hasLineOfSight(Entity other) {
        Location from = getEyeLocation();
        Location to = other instanceof LivingEntity ? ((LivingEntity) other).getEyeLocation() : other.getLocation();
        Vector step = to.toVector().subtract(from.toVector());
        int steps = (int) Math.ceil(step.length() * 4);
        step.multiply(1.0 / Math.max(1, steps));
        for (int i = 1; i < steps; i++) {
            Block block = from.add(step).getBlock();
            if (block.getType().isSolid())
                return false;
        }
        return true;
    }

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        return launchProjectile(projectile, getEyeLocation().getDirection().multiply(projectile == org.bukkit.entity.Arrow.class ? 3 : 1.5));
    }

    /** Spawns the projectile at the eyes, shot by this entity, and calls ProjectileLaunchEvent. */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
        T shot = getWorld().spawn(getEyeLocation(), projectile);
        shot.setShooter(this);
        shot.setVelocity(velocity);
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(shot);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled())
            shot.remove();
        return shot;
    }

    public static class CraftCreature extends CraftLivingEntity implements org.bukkit.entity.Creature {
        private LivingEntity target;

        CraftCreature(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id, double maxHealth) {
            super(server, world, location, type, id, maxHealth);
        }

        @Override
        protected net.minecraft.server.v1_8_R3.Entity createHandle() {
            return new net.minecraft.server.v1_8_R3.EntityInsentient(this);
        }

        @Override
        public void setTarget(LivingEntity target) {
            this.target = target;
        }

        @Override
        public LivingEntity getTarget() {
            return target;
        }
    }

    public static class CraftMonster extends CraftCreature implements org.bukkit.entity.Monster {
        CraftMonster(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id) {
            super(server, world, location, type, id, 20);
        }
    }

    public static class CraftZombie extends CraftMonster implements org.bukkit.entity.Zombie {
        CraftZombie(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.ZOMBIE, id);
        }
    }

    public static class CraftSkeleton extends CraftMonster implements org.bukkit.entity.Skeleton {
        CraftSkeleton(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.SKELETON, id);
            getEquipment().setItemInHand(new ItemStack(Material.BOW));
        }
    }

    public static class CraftBlaze extends CraftMonster implements org.bukkit.entity.Blaze {
        CraftBlaze(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.BLAZE, id);
        }
    }

    public static class CraftAgeable extends CraftCreature implements org.bukkit.entity.Ageable {
        private boolean adult = true, ageLock;

        CraftAgeable(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id, double maxHealth) {
            super(server, world, location, type, id, maxHealth);
        }

        @Override
        public boolean isAdult() {
            return adult;
        }

        @Override
        public void setBaby() {
            adult = false;
        }

        @Override
        public void setAgeLock(boolean lock) {
            this.ageLock = lock;
        }
    }

    public static class CraftAnimals extends CraftAgeable implements org.bukkit.entity.Animals {
        CraftAnimals(CraftServer server, CraftWorld world, Location location, EntityType type, UUID id) {
            super(server, world, location, type, id, 10);
        }
    }

    /** A horse, a vehicle that players ride, tamed by its owner. */
    public static class CraftHorse extends CraftAnimals implements org.bukkit.entity.Vehicle, org.bukkit.entity.Tameable {
        private org.bukkit.entity.AnimalTamer owner;

        CraftHorse(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.HORSE, id);
        }

        @Override
        public org.bukkit.entity.AnimalTamer getOwner() {
            return owner;
        }

        @Override
        public void setOwner(org.bukkit.entity.AnimalTamer owner) {
            this.owner = owner;
        }
    }

    public static class CraftChicken extends CraftAnimals implements org.bukkit.entity.Chicken {
        CraftChicken(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.CHICKEN, id);
            setMaxHealth(4);
            setHealth(4);
        }
    }

    public static class CraftBat extends CraftLivingEntity implements org.bukkit.entity.Bat {
        CraftBat(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.BAT, id, 6);
        }
    }

    public static class CraftArmorStand extends CraftLivingEntity implements org.bukkit.entity.ArmorStand {
        private boolean visible = true, gravity = true;
        private EulerAngle headPose = new EulerAngle(0, 0, 0);

        CraftArmorStand(CraftServer server, CraftWorld world, Location location, UUID id) {
            super(server, world, location, EntityType.ARMOR_STAND, id, 20);
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void setGravity(boolean gravity) {
            this.gravity = gravity;
        }

        @Override
        public void setHeadPose(EulerAngle pose) {
            this.headPose = pose;
        }

        @Override
        public void setHelmet(ItemStack item) {
            getEquipment().setHelmet(item);
        }
    }
}
