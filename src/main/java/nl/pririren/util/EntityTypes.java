/*
 * Sorts entities into three fixed groups of mob types held as enum sets: hostile, nether and
 * passive. Each check reads only the entity's type, so two entities of one type always land in the
 * same group.
 */
package nl.pririren.util;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Kinds of mobs.
 */
public class EntityTypes {

    public static final Set<EntityType> hostileEntities = EnumSet.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER,
            EntityType.SPIDER, EntityType.CAVE_SPIDER, EntityType.ENDERMAN, EntityType.WITCH, EntityType.SILVERFISH, EntityType.SLIME);
    /**
     * No type is in two sets, so a blaze or magma cube gives false from isHostile, and an unlisted
     * type, such as an iron golem, gives false from all three checks.
     */
    public static final Set<EntityType> netherEntities = EnumSet.of(EntityType.PIG_ZOMBIE, EntityType.BLAZE, EntityType.GHAST, EntityType.MAGMA_CUBE);
    public static final Set<EntityType> passiveEntities = EnumSet.of(EntityType.CHICKEN, EntityType.COW, EntityType.PIG, EntityType.SHEEP,
            EntityType.HORSE, EntityType.WOLF, EntityType.OCELOT, EntityType.RABBIT, EntityType.VILLAGER, EntityType.BAT);

    public static boolean isHostile(final Entity entity) {
        return hostileEntities.contains(entity.getType());
    }

    public static boolean isNetherMob(final Entity entity) {
        return netherEntities.contains(entity.getType());
    }

    public static boolean isPassive(final Entity entity) {
        return passiveEntities.contains(entity.getType());
    }
}
