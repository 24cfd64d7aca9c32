package net.milerix.rpgme.skills.landscaping;

import java.util.EnumSet;
import java.util.List;

import net.milerix.rpgme.blockdata.PlayerPlacedWatcher;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.mining.PowerTool;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Landscaping skill: exp for earth blocks broken with a spade, none for blocks a player placed, and
 * Power Tool for spades.
 */
public class Landscaping extends Skill implements PowerTool.BlockBreaker {

	/** The blocks that have a Landscaping exp value. */
	private final EnumSet<Material> diggable = EnumSet.noneOf(Material.class);

	public Landscaping(SkillType skill) {
		super(skill);

		for (Material mat : Material.values())
			if (ExpTables.getLandscapingExp(mat) > 0)
				diggable.add(mat);
		PlayerPlacedWatcher.instance().registerMaterial(diggable.toArray(new Material[diggable.size()]));

		if (getConfig().getBoolean("Power Tool.enabled", true))
			plugin.register(new PowerTool<Landscaping>(this, "_SPADE", diggable, new int[]{120, 30}, new int[]{10, 40}));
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
		if (tool == null || !tool.getType().name().endsWith("_SPADE") || !isEnabled(p))
			return;

		int exp = ExpTables.getLandscapingExp(e.getBlock().getType());
		// Collecting clears the mark, so the next block at this place counts again.
		if (exp > 0 && !PlayerPlacedWatcher.instance().collectPlayerPlaced(e.getBlock()))
			plugin.players.addExp(p, skill, exp);
	}
}
