package net.milerix.rpgme.skills.mining;

import java.util.EnumSet;
import java.util.List;
import java.util.function.ToIntFunction;

import net.milerix.rpgme.blockdata.PlayerPlacedWatcher;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A skill of breaking blocks with one kind of tool (Mining, Landscaping): exp by block for blocks
 * broken with that tool, none for blocks a player placed, and Power Tool for the tool.
 */
public abstract class ToolSkill extends Skill implements PowerTool.BlockBreaker {

	private final String toolSuffix;
	private final ToIntFunction<Material> exp;

	/**
	 * @param toolSuffix The end of the tool's material name, such as "_PICKAXE".
	 * @param exp The exp for breaking each block; blocks with none are not the skill's.
	 */
	protected ToolSkill(SkillType skill, String toolSuffix, ToIntFunction<Material> exp) {
		super(skill);
		this.toolSuffix = toolSuffix;
		this.exp = exp;

		EnumSet<Material> blocks = EnumSet.noneOf(Material.class);
		for (Material mat : Material.values())
			if (exp.applyAsInt(mat) > 0)
				blocks.add(mat);
		PlayerPlacedWatcher.instance().registerMaterial(blocks.toArray(new Material[blocks.size()]));

		if (getConfig().getBoolean("Power Tool.enabled", true))
			plugin.register(new PowerTool<ToolSkill>(this, toolSuffix, blocks, new int[]{120, 30}, new int[]{10, 40}));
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
		if (tool == null || !tool.getType().name().endsWith(toolSuffix) || !isEnabled(p))
			return;

		int amount = exp.applyAsInt(e.getBlock().getType());
		// Collecting clears the mark, so the next block at this place counts again.
		if (amount > 0 && !PlayerPlacedWatcher.instance().collectPlayerPlaced(e.getBlock()))
			plugin.players.addExp(p, skill, amount);
	}
}
