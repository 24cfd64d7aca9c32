/*
 * Runs the summoning skill. When a qualified player kills a mob, a soul goes into a matching gem
 * in their inventory, and using a gem triggers the ability stored for its kind. The constructor
 * has AbilityExecutor load the abilities, then reads each kind's unlock level and builds an unlock
 * notification from the kind's crafting recipe. Both event handlers check the same unlocks map,
 * and enable registers the recipes.
 */
package net.milerix.rpgme.skills.summoning;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.nbtlib.CompoundTag;
import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.StringUtil;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class Summoning extends Skill {

	private final Map<GemType, AbilityExecutor.Ability> abilityMap = Maps.newHashMap();
	private final Map<GemType, Integer> unlocks = Maps.newHashMap();
	
	public Summoning(SkillType skill) {
		super(skill);
		AbilityExecutor executor = new AbilityExecutor(this);
		executor.loadAbilities();
		
		// Save required player levels
		for (GemType type : GemType.values()) {
			// The config key is the name without its colour code, lowercased, for example
			// "unlocked.lavaslime", and a missing key defaults to level 1. setUnlock must run
			// before registerNotification, which reads this level.
			int unlock = getConfig().getInt("unlocked." + type.getName().substring(2).toLowerCase(), 1);
			setUnlock(type, unlock);
			registerNotification(type);
		}
	}
	public void registerNotification(GemType type) {
		String name = type.getName().substring(2);
		String ingredients = "";
		Map<Material, Integer> map = Maps.newHashMap();
		// Counts each material in the recipe: CHICKEN gives bottle 1 and feather 3, built into "1x
		// ... + 3x ... + ", in HashMap iteration order.
		for (ItemStack item : type.getCraftRecipe().getIngredientList())
			map.put(item.getType(), map.containsKey(item.getType()) ? map.get(item.getType()) + 1 : 1);
		for (Map.Entry<Material, Integer> e : map.entrySet())
			ingredients += e.getValue() + "x " + StringUtil.reverseEnum(e.getKey().name()) + " + ";
		
		// Drops the trailing " + ". The bottle guarantees at least one entry.
		ingredients = ingredients.substring(0, ingredients.length() - 3);
		

		String message = Message.format("notification_summoning_unlock", name, ingredients);
		addNotification(unlocks.get(type), "\u272a", name, message);
	}
	
	@Override
	public void addCurrentStatistics(int forlevel, List<String> statsholder) {
	}
	
	public void setAbility(GemType type, AbilityExecutor.Ability ability) {
		abilityMap.put(type, ability);
	}
	
	public void setUnlock(GemType type, int unlocked) {
		unlocks.put(type, unlocked);
	}
	
	@Override
	public void enable() {
		super.enable();
		GemType.registerRecipes();
	}
	
	@EventHandler
	public void onSoulgemFill(EntityDeathEvent e) {
		Player p = e.getEntity().getKiller();
		
		if (p == null || !isEnabled(p))
			return;
		
		EntityType type = e.getEntityType();
		GemType gemType = GemType.getFromType(type);
		
		if (gemType == null)
			return;
		
		if (!unlocks.containsKey(gemType) || getLevel(p) < unlocks.get(gemType))
			return;
		
		// Baby mobs give no souls.
		if (e.getEntity() instanceof Ageable && !((Ageable)e.getEntity()).isAdult())
			return;
		
		// Find a soulgem for this mob
		ItemStack[] content = p.getInventory().getContents();
		// Only the first gem that accepts the soul is filled; a full gem is skipped and the scan
		// moves on to the next slot.
		for (int i = 0; i < content.length; i++) {
			ItemStack item = content[i];
			if (!isSoulGem(item, type))
				continue;
			
			// Splits a stacked gem so only one item gets the soul; the rest goes back to the
			// player once that gem no longer stacks with it.
			ItemStack rest = null;
			if (item.getAmount() > 1) {
				rest = item.clone();
				rest.setAmount(item.getAmount() - 1);
				item.setAmount(1);
			}
			SoulGem gem = new SoulGem(gemType, item);
			if (!gem.addSoul()) {
				if (rest != null)
					ItemUtil.give(p, rest);
				continue;
			}
			
			// Calculate exp
			float exp = gemType.getHarvestExp();
			// Filling the gem to capacity multiplies the reward by 2.5, so a Blaze's 50 becomes
			// 125.
			if (gem.getSouls() == gem.getMaxSouls()) {
				exp *= 2.5f;
				GameSound.play(Sound.LEVEL_UP, p);
			}

			// Give xp and effects
			plugin.players.addExp(p, skill, exp);
			Location loc = e.getEntity().getEyeLocation();
			p.getWorld().spigot().playEffect(loc, Effect.ENDER_SIGNAL);
			p.playSound(p.getLocation(), Sound.ENDERMAN_TELEPORT, 0.6f, 1.1f);
			// The gem may hold a new stack after the update, so it is written back into slot i.
			p.getInventory().setItem(i, gem.asItemStack());
			if (rest != null)
				ItemUtil.give(p, rest);
			return;
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onSoulgemUse(PlayerInteractEvent e) {
		if (!e.hasItem() || !isEnabled(e.getPlayer()) || !isSoulgem(e.getItem()))
			return;
		
		Player player = e.getPlayer();
		// Without a clicked block, protection is checked at the block the player stands in.
		Block checkBlock = e.hasBlock() ? e.getClickedBlock() : player.getLocation().getBlock();

		if (!PluginIntegration.getInstance().canChange(player, checkBlock))
			return;
		
		// The kind comes from the skull owner, not from the NBT keys.
		GemType type = GemType.getFromItem((SkullMeta)e.getItem().getItemMeta());
		
		if (type == null || !unlocks.containsKey(type))
			return;
		
		int level = getLevel(player);
		int required = unlocks.get(type);
		
		// When "unlock to use" is false, under-levelled players still reach the ability.
		if (level < required && getConfig().getBoolean("unlock to use", true)) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(Message.format("err_needhigherlevel", required, skill.readableName()));
			return;
		}

		// Use experience is granted only when the ability reports success.
		if (abilityMap.get(type).onAbility(e))
			plugin.players.addExp(e.getPlayer(), skill, type.getUseExp());
	}
	
	/**
	 * Detects a gem of any kind: a skull item that carries the shared "SoulgemSize" key.
	 */
	public boolean isSoulgem(ItemStack item) {
		boolean isSkull = item != null && item.getType() == Material.SKULL_ITEM;
		if (!isSkull)
			return false;
		CompoundTag tag = NBTFactory.getFrom(item);
		if (tag == null || !tag.containsKey("SoulgemSize"))
			return false;
		else
			return true;
	}
	
	/**
	 * Checks only for the per-mob key, without the material test that isSoulgem makes.
	 */
	public static boolean isSoulGem(ItemStack item, EntityType type) {
		CompoundTag tag = NBTFactory.getFrom(item);
		if (tag == null || !tag.containsKey(getKey(type)))
			return false;
		else
			return true;
	}
	
	/**
	 * For example "SoulGem_BLAZE"; the same key holds the soul count in SoulGem's tag.
	 */
	public static String getKey(EntityType type) {
		return "SoulGem_" + type.name();
	}
}
