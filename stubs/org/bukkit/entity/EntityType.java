/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"): the entity types that the plugin
 * names, with the API type that each one's entities have. */
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(Item.class), ARROW(Arrow.class), EGG(Egg.class), SMALL_FIREBALL(SmallFireball.class),
    SPLASH_POTION(ThrownPotion.class), ARMOR_STAND(ArmorStand.class), PLAYER(Player.class), BAT(Bat.class),
    ZOMBIE(Zombie.class), SKELETON(Skeleton.class), BLAZE(Blaze.class), CREEPER(Monster.class), SPIDER(Monster.class),
    CAVE_SPIDER(Monster.class), ENDERMAN(Monster.class), WITCH(Monster.class), PIG_ZOMBIE(Monster.class),
    SILVERFISH(Monster.class), GHAST(LivingEntity.class), SLIME(LivingEntity.class), MAGMA_CUBE(LivingEntity.class),
    CHICKEN(Chicken.class), COW(Animals.class), PIG(Animals.class), SHEEP(Animals.class), HORSE(Animals.class),
    WOLF(Animals.class), OCELOT(Animals.class), RABBIT(Animals.class), VILLAGER(Ageable.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }
}
