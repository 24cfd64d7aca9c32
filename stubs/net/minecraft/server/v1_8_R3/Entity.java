/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): the handle
 * of an entity. Its state lives in the Bukkit entity; e() saves it to NBT and f() loads it. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.util.Vector;

/**
 * Only Pos, Motion, CustomName and HealF go through e() and f() here, so rotation, UUID and the
 * other fields the server saves are neither written nor read.
 */
public class Entity {

    private final CraftEntity bukkitEntity;
    public boolean fromMobSpawner;
    private boolean invisible;

    public Entity(CraftEntity bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
    }

    public CraftEntity getBukkitEntity() {
        return bukkitEntity;
    }

    public World getWorld() {
        return ((org.bukkit.craftbukkit.v1_8_R3.CraftWorld) bukkitEntity.getWorld()).getHandle();
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** Saves the entity to the compound. */
    public void e(NBTTagCompound tag) {
        Location l = bukkitEntity.getLocation();
        Vector v = bukkitEntity.getVelocity();
        tag.set("Pos", list(l.getX(), l.getY(), l.getZ()));
        tag.set("Motion", list(v.getX(), v.getY(), v.getZ()));
        if (bukkitEntity.getCustomName() != null)
            tag.setString("CustomName", bukkitEntity.getCustomName());
        if (bukkitEntity instanceof CraftLivingEntity)
            tag.setFloat("HealF", (float) ((CraftLivingEntity) bukkitEntity).getHealth());
    }

    /** Loads the entity from the compound. */
    public void f(NBTTagCompound tag) {
        NBTTagList pos = (NBTTagList) tag.get("Pos"), motion = (NBTTagList) tag.get("Motion");
        if (pos != null)
            bukkitEntity.teleport(new Location(bukkitEntity.getWorld(), get(pos, 0), get(pos, 1), get(pos, 2)));
        if (motion != null)
            bukkitEntity.setVelocity(new Vector(get(motion, 0), get(motion, 1), get(motion, 2)));
        if (tag.hasKey("CustomName"))
            bukkitEntity.setCustomName(tag.getString("CustomName"));
        if (tag.hasKey("HealF") && bukkitEntity instanceof CraftLivingEntity)
            ((CraftLivingEntity) bukkitEntity).setHealth(tag.getFloat("HealF"));
    }

    private static NBTTagList list(double... values) {
        NBTTagList list = new NBTTagList();
        for (double value : values)
            list.add(new NBTTagDouble(value));
        return list;
    }

    private static double get(NBTTagList list, int i) {
        return ((NBTTagDouble) list.list.get(i)).value();
    }
}
