/*
 * Moves an entity on a leash item, with the item's tag as the only state passed from the pickup
 * handler to the place handler. Right-clicking an unlocked entity hands a new NBT compound to the
 * entity handle and stamps it with the type name. The compound goes onto a single leash that gains
 * a glow and the entity's name, and the entity is removed. Right-clicking a block with that leash
 * rewrites the compound's position and motion, spawns a new entity of the stored type and passes
 * it the compound. It then strips the tag, glow and name. Three configurable level thresholds gate
 * horses, passives and all other types.
 */
package net.milerix.rpgme.skills.taming;

import java.util.List;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.Skill.Notification;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagDouble;
import net.minecraft.server.v1_8_R3.NBTTagList;

import nl.pririren.effect.EnchantmentGlow;
import nl.pririren.nms.NMS;
import nl.pririren.nms.v1_8_R3.ItemTag;
import nl.pririren.util.EntityTypes;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.StringUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stores a right-clicked entity's data on a leash, removes the entity, and respawns it from that
 * data when the leash is used on a block. It reads only its skill's config and levels, so either
 * Taming class (skills.taming, or skills.other of another version) can own it.
 */
public class GoldenLasso extends SkillAbility<Skill> {
	
	private final int UNLOCK_HORSES, UNLOCK_PASSIVE, UNLOCK_HOSTILE;
	private final boolean checkPlacement;

	public GoldenLasso(Skill skill){
		super(skill);
		UNLOCK_HORSES = skill.getConfig().getInt("Lassoo.horses unlocked", 15);
		UNLOCK_PASSIVE = skill.getConfig().getInt("Lassoo.passives unlocked", 40);
		UNLOCK_HOSTILE = skill.getConfig().getInt("Lassoo.hostiles unlocked", 80);
		// When false, which is the default, a filled leash can be placed without checking the
		// holder's level again.
		checkPlacement = skill.getConfig().getBoolean("Lassoo.need level to place", false);
		
		addNotification(UNLOCK_HORSES, Notification.UNLOCK, "Golden Lassoo", Messages.getNotification(getClass(), 1));
		addNotification(UNLOCK_PASSIVE, Notification.upgradable(2, 3), "Golden Lassoo", Messages.getNotification(getClass(), 2));
		addNotification(UNLOCK_HOSTILE, Notification.upgradable(3, 3), "Golden Lassoo", Messages.getNotification(getClass(), 3));
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		StringBuilder sb = new StringBuilder();
		if(forlevel >= UNLOCK_PASSIVE)
			sb.append("Passives");
		else if(forlevel >= UNLOCK_HORSES)
			sb.append("Horses");
		if(forlevel >= UNLOCK_HOSTILE){
			if(sb.length() > 0)
				sb.append(" and ");
			sb.append("Hostiles");				
		}
		if(sb.length() > 0){
			sb.insert(0, "Lassoo:");
			list.add(sb.toString());
		}
	}

	/**
	 * Horses are checked before the passive set, so they always use their own lower threshold.
	 * Types in neither set count as hostile, and a null type or a player is never unlocked.
	 */
	private boolean isEntityUnlocked(int level, EntityType ent){
		if(ent == null || ent == EntityType.PLAYER)
			return false;
		if(ent == EntityType.HORSE)
			return UNLOCK_HORSES <= level;
		else if(EntityTypes.passiveEntities.contains(ent)){
			return UNLOCK_PASSIVE <= level;
		}else if(UNLOCK_HOSTILE <= level)
			return true;
		else return false;
	}

	@EventHandler
	public void onPickup(PlayerInteractEntityEvent e){
		ItemStack item = e.getPlayer().getItemInHand();
		// Sneaking with a leash skips the lasso, so the leash does its normal job.
		if(item == null || item.getType() != Material.LEASH || e.getPlayer().isSneaking())
			return;
		// A filled leash keeps its entity: it catches no second one and is not tied to it.
		if(NMS.itemTag.hasTag(item, "Lassoo.Entity")){
			e.setCancelled(true);
			return;
		}
		int level = getLevel(e.getPlayer());
		if(!isEntityUnlocked(level, e.getRightClicked().getType()))
			return;
		// An animal tamed by another player stays theirs.
		AnimalTamer owner = e.getRightClicked() instanceof Tameable ? ((Tameable) e.getRightClicked()).getOwner() : null;
		if(owner != null && !owner.getUniqueId().equals(e.getPlayer().getUniqueId()))
			return;

		NBTTagCompound entity = new NBTTagCompound();
		((CraftEntity)e.getRightClicked()).getHandle().e(entity);
		// The type name is stored with the compound because onPlace needs it to choose what to
		// spawn.
		entity.setString("EntityType", e.getRightClicked().getType().name());
		item = ItemTag.addCompound(item, "Lassoo.Entity", entity);
		EnchantmentGlow.addGlow(item);
		String name = e.getRightClicked().getCustomName();
		if(name == null)
			name = StringUtil.reverseEnum(e.getRightClicked().getType().name());
		ItemUtil.setName(item, "&b" + name);
		// Takes one leash from the hand stack and gives back one tagged leash, so with a stack
		// only one is filled.
		ItemUtil.take(e.getPlayer().getInventory(), e.getPlayer().getItemInHand(), 1);
		item.setAmount(1);
		ItemUtil.give(e.getPlayer(), item);
		// Cancelling keeps the normal leash action from running; the entity is removed only after
		// the filled leash is given.
		e.setCancelled(true);
		e.getRightClicked().remove();
	}

	@EventHandler
	public void onPlace(PlayerInteractEvent e){
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.hasItem() && e.getItem().getType() == Material.LEASH){
			if(!NMS.itemTag.hasTag(e.getItem(), "Lassoo.Entity"))
				return;
			ItemStack item = e.getItem();
			NBTTagCompound entity = ItemTag.getCompound(e.getItem()).getCompound("Lassoo.Entity");
			String type = entity.getString("EntityType");

			if(checkPlacement){
				int level = getLevel(e.getPlayer());
				// EntityType.valueOf throws IllegalArgumentException if the stored name is not an
				// EntityType constant.
				if(!isEntityUnlocked(level, EntityType.valueOf(type))){
					GameSound.NOT_ALLOWED.play(e.getPlayer());
					return;
				}
			}

			// Centres the entity on the block next to the clicked face: clicking the top of the
			// block at 10, 64, -3 gives 10.5, 65, -2.5.
			Location loc = e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5, 0, 0.5);
			// Pos and Motion are replaced before the compound reaches the new entity's handle, so
			// the values stored at pickup are overwritten.
			entity.set("Pos", getDoublesList(loc.getX(), loc.getY(), loc.getZ()));
			entity.set("Motion", getDoublesList(0D, 0D, 0D));
			Entity ent = e.getClickedBlock().getWorld().spawnEntity(loc, EntityType.valueOf(type));
			((CraftEntity)ent).getHandle().f(entity);

			item = NMS.itemTag.remove(item, "Lassoo.Entity");
			EnchantmentGlow.removeGlow(item);
			ItemUtil.setName(item, null); //removes custom name
			// The emptied leash goes back into the hand, so it can catch another entity.
			e.getPlayer().setItemInHand(item);
			return;
		}
	}

	/**
	 * Wraps the values in NBT doubles in argument order, so Pos and Motion get x, y, z.
	 */
	private NBTTagList getDoublesList(double... doubles){
		NBTTagList nbttaglist = new NBTTagList();

		for (int i = 0; i < doubles.length; ++i)
			nbttaglist.add(new NBTTagDouble(doubles[i]));

		return nbttaglist;
	}
}
