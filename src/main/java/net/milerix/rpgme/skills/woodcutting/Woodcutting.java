/*
 * Rewards chopping and clearing leaves. Any block that ExpTables values above zero gives
 * experience unless the watcher reports it as player-placed, and it can grant Haste at two
 * configured levels. Leaves broken without shears may drop a TreasureBag. The constructor
 * registers both log types with PlayerPlacedWatcher so that placed logs can be recognised, and it
 * adds the Timber listener when that is enabled.
 */
package net.milerix.rpgme.skills.woodcutting;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.blockdata.PlayerPlacedWatcher;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.PotionEffectUtil;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.potion.PotionEffectType;

public class Woodcutting extends Skill {

	/**
	 * These are the blocks isWood accepts, and both huge mushroom block types count as wood.
	 */
	private static final Set<Material> wood = EnumSet.of(Material.LOG, Material.LOG_2, Material.HUGE_MUSHROOM_1, Material.HUGE_MUSHROOM_2);

	public static boolean isBush(Material mat) {
		if (mat != Material.LEAVES && mat != Material.LEAVES_2)
			return false;
		return true;
	}

	public static boolean isWood(Material mat) {
		return wood.contains(mat);
	}
	
	private final Scaler treasureChance;
	private final int hasteUnlock1;
	private final int hasteUnlock2;
	
	public Woodcutting(SkillType skill) {
		super(skill);

		PlayerPlacedWatcher.instance().registerMaterial(Material.LOG, Material.LOG_2);

		treasureChance = new Scaler(10, 0.2, 100, 2);
		// A value below 0 turns that Haste tier off, and the second tier's notification is added
		// only when the first tier is on.
		hasteUnlock1 = getConfig().getInt("haste 1");
		hasteUnlock2 = getConfig().getInt("haste 2");
		if (hasteUnlock1 > -1) {
			addNotification(hasteUnlock1, "✉", "Hasteful Gathering", Messages.getMessage("notification_haste1"));
			if (hasteUnlock2 > -1)
				addNotification(hasteUnlock2, "✉", "Hasteful Gathering", Messages.getMessage("notification_haste2"));
		}

		if (getConfig().getBoolean("Timber.enabled"))
			plugin.register(new Timber(this));

	}
	
	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		// The treasure chance is listed only from the scaler's minimum level upward.
		if (forlevel >= treasureChance.minlvl)
			list.add("Treasure chance:" + StringUtil.readableDecimal(treasureChance.scale(forlevel)) + "%");
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onTreeCut(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (!isEnabled(p))
			return;

		int exp = ExpTables.getWoodcuttingExp(e.getBlock());
		if (exp > 0) {
			// A player-placed block ends the handler before any experience or Haste is given.
			if (PlayerPlacedWatcher.instance().collectPlayerPlaced(e.getBlock()))
				return;

			//Cut tree logs
			plugin.players.addExp(p, skill,  exp);

			if (hasteUnlock1 >= 0) {
				int level = getLevel(p);
				// With unlocks at 10 and 30, level 20 gives Haste tier 1 and level 35 gives tier
				// 2, and a set hasteUnlock2 alone gives nothing because the outer check needs
				// hasteUnlock1.
				int tier = hasteUnlock2 > -1 && level >= hasteUnlock2 ? 2 : (level >= hasteUnlock1 ? 1 : 0);
				if (tier > 0)
					PotionEffectUtil.addPotionEffect(p, PotionEffectType.FAST_DIGGING, tier, 3, false, false);
			}
		} else if (isBush(e.getBlock().getType())) {		
			// Leaves broken with shears get no treasure roll.
			if (ItemUtil.isType(p.getItemInHand(), Material.SHEARS))
				return;

			final int level = getLevel(p);
			if (treasureChance.isRandomChance(level)) {
				TreasureBag.spawnTreasure(e.getBlock(), level);
			}
		}
	}
}
