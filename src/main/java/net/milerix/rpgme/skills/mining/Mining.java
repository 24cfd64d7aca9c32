package net.milerix.rpgme.skills.mining;

import java.util.EnumSet;
import java.util.List;

import net.milerix.rpgme.blockdata.PlayerPlacedWatcher;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Mining skill: exp for stone and ores broken with a pickaxe, none for blocks a player placed, and
 * Power Tool for pickaxes.
 */
public class Mining extends Skill implements PowerTool.BlockBreaker {

	/** The blocks that have a Mining exp value. */
	private final EnumSet<Material> minable = EnumSet.noneOf(Material.class);

	public Mining(SkillType skill) {
		super(skill);

		for (Material mat : Material.values())
			if (ExpTables.getMiningExp(mat) > 0)
				minable.add(mat);
		PlayerPlacedWatcher.instance().registerMaterial(minable.toArray(new Material[minable.size()]));

		if (getConfig().getBoolean("Power Tool.enabled", true))
			plugin.register(new PowerTool<Mining>(this, "_PICKAXE", minable, new int[]{120, 30}, new int[]{10, 40}));
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	/**
	 * Also called by Power Tool for each extra block it breaks.
	 */
	@Override
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		ItemStack tool = p.getItemInHand();
		if (tool == null || !tool.getType().name().endsWith("_PICKAXE") || !isEnabled(p))
			return;

		int exp = ExpTables.getMiningExp(e.getBlock().getType());
		// Collecting clears the mark, so the next block at this place counts again.
		if (exp > 0 && !PlayerPlacedWatcher.instance().collectPlayerPlaced(e.getBlock()))
			plugin.players.addExp(p, skill, exp);
	}
}
