package net.milerix.rpgme.skills.woodcutting;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.milerix.rpgme.blockdata.PlayerPlacedWatcher;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.ExpTables;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Cutting a log with an axe fells the logs of the tree above it that no player placed, each
 * counted for Woodcutting exp.
 */
public class Timber extends SkillAbility<Woodcutting> {

	/** The most logs one cut fells. */
	private static final int MAX_LOGS = 200;

	public Timber(Woodcutting skill) {
		super(skill);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	private static boolean isLog(Material mat) {
		return mat == Material.LOG || mat == Material.LOG_2;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onCut(BlockBreakEvent e) {
		Player p = e.getPlayer();
		ItemStack axe = p.getItemInHand();
		Block cut = e.getBlock();
		if (!isLog(cut.getType()) || axe == null || !axe.getType().name().endsWith("_AXE") || !isEnabled(p))
			return;
		// A placed log is no tree.
		if (PlayerPlacedWatcher.instance().isPlayerPlaced(cut))
			return;

		for (Block log : findTree(p, cut)) {
			plugin.players.addExp(p, skill.skill, ExpTables.getWoodcuttingExp(log));
			log.breakNaturally(axe);
		}
	}

	/**
	 * The logs joined to the cut one, sideways, upwards or diagonally, never below it.
	 */
	private Set<Block> findTree(Player p, Block cut) {
		Set<Block> tree = new LinkedHashSet<>();
		Deque<Block> todo = new ArrayDeque<>();
		todo.add(cut);
		while (!todo.isEmpty() && tree.size() < MAX_LOGS) {
			Block block = todo.poll();
			for (int x = -1; x <= 1; x++)
				for (int y = 0; y <= 1; y++)
					for (int z = -1; z <= 1; z++) {
						Block next = block.getRelative(x, y, z);
						if (isLog(next.getType()) && !next.equals(cut) && !PlayerPlacedWatcher.instance().isPlayerPlaced(next)
								&& PluginIntegration.getInstance().canChange(p, next) && tree.add(next))
							todo.add(next);
					}
		}
		return tree;
	}
}
