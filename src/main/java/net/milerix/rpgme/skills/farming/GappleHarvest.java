/*
 * Gives players at or above the unlock level (config, default 40) a level-scaled chance of a
 * golden apple when they break natural oak or dark oak leaves without shears. The constructor
 * registers the unlock notification, and addCurrentStatistics shows the chance from that level on.
 */
package net.milerix.rpgme.skills.farming;

import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.skills.Skill;

import nl.pririren.util.ItemUtil;
import nl.pririren.util.Scaler;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * From its level on, harvesting apple leaves by hand or tool (not shears) may drop a golden apple.
 */
public class GappleHarvest extends SkillAbility<Farming> {

	private final int unlocked;
	private final Scaler chance;

	public GappleHarvest(Farming skill) {
		super(skill);
		unlocked = getConfig().getInt("GappleHarvest.unlocked", 40);
		chance = new Scaler(unlocked, 0.5, 100, 3);
		addNotification(unlocked, Skill.Notification.UNLOCK, "Gapple Harvest", Messages.getNotification(getClass(), 1));
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if (forlevel >= unlocked)
			list.add("Golden apple chance:" + chance.readableScale(forlevel) + "%");
	}

	/**
	 * Oak leaves and dark oak leaves grow apples; leaves a player placed carry the no-decay bit (4).
	 */
	private static boolean isAppleLeaves(Block block) {
		int data = block.getData();
		if ((data & 4) != 0)
			return false;
		// Because && binds before ||, this matches oak in LEAVES (species bits 0) or dark oak in
		// LEAVES_2 (species bits 1). Data 5 already failed on bit 4, and data 1 in LEAVES is
		// another species.
		return block.getType() == Material.LEAVES && (data & 3) == 0 || block.getType() == Material.LEAVES_2 && (data & 3) == 1;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onHarvest(BlockBreakEvent e) {
		Player p = e.getPlayer();
		if (!isAppleLeaves(e.getBlock()) || ItemUtil.isType(p.getItemInHand(), Material.SHEARS) || !isEnabled(p))
			return;
		int level = getLevel(p);
		// The level check comes first, so the chance is never rolled below the unlock level.
		if (level >= unlocked && chance.isRandomChance(level))
			TreasureBag.spawnTreasure(e.getBlock(), new ItemStack(Material.GOLDEN_APPLE));
	}
}
