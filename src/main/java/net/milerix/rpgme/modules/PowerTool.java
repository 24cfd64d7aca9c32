/*
 * Gives a skill an area-breaking tool ability: right-clicking with a tool whose material name ends
 * in the suffix turns it on, and while it is on a broken block also breaks matching blocks in a
 * 3x3 plane around it. onActivate handles right-clicks (level checks, cooldown, starting a
 * PowerupTask that switches the tool off later) and, on left-clicks at blocks, records the clicked
 * face in faceMap. onToolUse, given the broken block, takes that face, gets the plane from
 * getSurroundingBlocks and breaks each eligible block through a fired BlockBreakEvent. Players at
 * or above maxlvl toggle freely with no cooldown.
 */
package net.milerix.rpgme.modules;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.util.Scaler;
import nl.pririren.util.cooldown.Cooldown;
import nl.pririren.util.cooldown.SimpleCooldown;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PowerTool<S extends Skill> extends SkillAbility<S> {

	/**
	 * Static, so it is shared by every PowerTool instance and keyed only by player; it holds the
	 * face last left-clicked while the tool was on, and onToolUse removes the entry, so each area
	 * break needs a fresh click.
	 */
	private static final Map<UUID, BlockFace> faceMap = new HashMap<UUID, BlockFace>();

	/** Materials that this tool breaks */
	private final Set<Material> materials;
	/**
	 * Players whose onToolUse is running; the BlockBreakEvents it fires could lead back into
	 * onToolUse for the same player, and this set makes such a nested call return at once instead
	 * of spreading the break again.
	 */
	private final Set<UUID> recursive = new HashSet<UUID>();
	/**
	 * Players whose tool is on; PowerupTask removes them when it ends.
	 */
	private final Set<UUID> powertoolActive = Collections.synchronizedSet(new HashSet<UUID>());
	/**
	 * Only set for players between minlvl and maxlvl; players at maxlvl or above toggle without
	 * one.
	 */
	private final Cooldown cooldown;

	private final SkillType skill;
	private final String suffix;

	//Scalers. Duration & Cooldown in seconds
	/** Cooldown */
	public final Scaler cooldownScale;
	/** Duration */
	public final Scaler durationScale;
	/** Minimum level to use */
	public final int minlvl;
	/** Level from which the PowerTool can be toggled freely */
	public final int maxlvl;

	/**
	 * Construct PowerTool
	 * @param skill RPGme Skill for ability usage
	 * @param suffix material name suffix of the tool
	 * @param from minimum level, cooldown and duration at that level
	 * @param to level from which the PowerTool can be toggled, cooldown and duration at that level
	 * @param blocks Breakable block list
	 */
	public PowerTool(S skill, String suffix, int[] from, int[] to, Set<Material> blocks) {
		super(skill);
		// Kept as the SkillType so onActivate can look up the player's level in this skill.
		this.skill = skill.skill;
		this.suffix = suffix;
		materials = blocks;
		minlvl = from[0];
		maxlvl = to[0];
		// Both scalers are built from the level/value pairs in from and to: index 0 is the level,
		// 1 the cooldown in seconds, 2 the duration in seconds.
		cooldownScale = new Scaler(from[0], from[1], to[0], to[1]);
		durationScale = new Scaler(from[0], from[2], to[0], to[2]);
		cooldown = new SimpleCooldown(RPGme.plugin);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		// Cooldown and duration only apply below maxlvl, so at or above it nothing is listed.
		if (forlevel < maxlvl) {
			list.add("PowerTool Cooldown:" + cooldownScale.readableScale(forlevel) + "s");
			list.add("PowerTool Duration:" + durationScale.readableScale(forlevel) + "s");
		}
	}

	public boolean isRecursive(Player p) {
		return recursive.contains(p.getUniqueId());
	}

	/**
	 * Matches on the end of the material name, so one suffix such as "_PICKAXE" covers every
	 * material of that tool kind.
	 */
	private boolean isItem(ItemStack item) {
		if (item == null) {
			return false;
		}
		if (item.getType().name().endsWith(suffix)) {
			return true;
		}
		return false;
	}

	public void onToolUse(Player p, Block block) {
		onToolUse(p, block, false);
	}

	public void setActivated(Player p, boolean enabled) {
		if (enabled) {
			powertoolActive.add(p.getUniqueId());
			GameSound.POWERTOOL_ACTIVATE.play(p);
			Message.sendToActionBar(p, Messages.getMessage("ability_powertool_activated"));
		} else {
			powertoolActive.remove(p.getUniqueId());
			Message.sendToActionBar(p, Messages.getMessage("ability_powertool_deactivated"));
		}
	}

	/**
	 * With reduce set, only the centre and its four edge neighbours are broken and the explosion
	 * particle is skipped.
	 */
	public void onToolUse(Player p, Block block, boolean reduce) {
		UUID id = p.getUniqueId();
		if (recursive.contains(id)) {
			return;
		}

		if (powertoolActive.contains(id)) {
			recursive.add(p.getUniqueId());

			// With no recorded face the guard is cleared before returning, so the player is not
			// left stuck in recursive.
			BlockFace face = faceMap.remove(id);
			if (face == null) {
				recursive.remove(id);
				return;
			}
			Set<Block> set = getSurroundingBlocks(block, face, reduce);
			for (Block b : set) {
				// A block must be in materials and allowed by PluginIntegration; the fired event
				// lets other listeners cancel the break, and breakNaturally uses the held item so
				// drops follow that tool.
				if (materials.contains(b.getType()) && PluginIntegration.getInstance().canChange(p, b)) {
					BlockBreakEvent event = new BlockBreakEvent(b, p);
					plugin.getServer().getPluginManager().callEvent(event);
					if (!event.isCancelled()) {
						b.breakNaturally(p.getItemInHand());
					}
				}
			}
			if (!reduce) {
				ParticleEffect.EXPLOSION_LARGE.display(0.3F, 0.0F, 0.3F, 0.0F, 1, block.getLocation().add(0.5, 0.5, 0.5), p);
			}

			recursive.remove(id);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onItemSwtich(PlayerItemHeldEvent e) {
		Player p = e.getPlayer();
		// Only free togglers lose the tool on switching items; below maxlvl it stays on until its
		// PowerupTask ends.
		if (powertoolActive.contains(p.getUniqueId()) && getLevel(p) >= maxlvl) {
			setActivated(p, false);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onActivate(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!isEnabled(p)) {
			return;
		}
		// Recorded only while the tool is on, so a later onToolUse for the clicked block knows
		// which plane to break.
		if (e.getAction() == Action.LEFT_CLICK_BLOCK && powertoolActive.contains(p.getUniqueId())) {
			faceMap.put(p.getUniqueId(), e.getBlockFace());
		}
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && e.hasItem() && isItem(e.getItem())) {
			int level = plugin.players.getLevel(p, skill);
			if (level >= maxlvl) { //Can toggle all time
				boolean activate = !powertoolActive.contains(p.getUniqueId());
				setActivated(p, activate);
				return;
			} else if (level < minlvl) {
				return;
			}
			if (cooldown.isOnCooldown(e.getPlayer())) {
				// Remaining milliseconds shown as seconds to one decimal, e.g. 4200 gives "4.2s".
				String time = String.format("%.1fs", cooldown.getMillisRemaining(p) / 1000.0);
				Message.sendToActionBar(p, Message.format("oncooldown", time));
				GameSound.NOT_ALLOWED.play(p);
				return;
			}
			double cooldown = cooldownScale.scale(level);
			double duration = durationScale.scale(level);
			// Seconds to milliseconds, e.g. 30.5 gives 30500; abs keeps the cooldown non-negative.
			this.cooldown.add(p, (long) Math.abs(cooldown * 1000));
			setActivated(p, true);
			new PowerupTask(p, duration);
		}
	}

	/**
	 * Runs every 4 ticks, five times a second at the usual 20 ticks per second, so ceil(duration *
	 * 5) runs cover the duration; e.g. 2.3 s gives ceil(11.5) = 12 runs, about 2.4 s.
	 */
	private class PowerupTask extends BukkitRunnable {

		final Player p;
		final int repetitions;
		int count = 0;

		PowerupTask(Player p, double duration) {
			this.p = p;
			this.repetitions = (int) Math.ceil(duration * 5);
			// On the main thread, as it reaches the player, with no delay, so the first run happens
			// at once.
			runTaskTimer(plugin, 0, 4);
		}

		@Override
		public void run() {
			ParticleEffect.CRIT.display(0.2F, 0.4F, 0.2F, 0.5F, 5, p.getLocation().add(0, 0.5, 0), 16);
			// Pre-increment makes the first run count 1, so the run that reaches repetitions is
			// the last one and switches the tool off without a sound.
			if (++count == repetitions) {
				cancel();
				powertoolActive.remove(p.getUniqueId());
				Message.sendToActionBar(p, Messages.getMessage("ability_powertool_deactivated"));
			}
		}

	}

	/**
	 * The plane lies across the clicked face: NORTH/SOUTH vary x and y, EAST/WEST vary y and z,
	 * UP/DOWN and any other face vary x and z; the set holds the centre plus eight neighbours.
	 */
	private static Set<Block> getSurroundingBlocks(Block center, BlockFace face, boolean reduce) {
		int[][] pattern;
		switch (face) {
			case NORTH:
			case SOUTH:
				pattern = cylNorthSouth;
				break;
			case EAST:
			case WEST:
				pattern = cylEastWest;
				break;
			case UP:
			case DOWN:
				pattern = cylFlat;
				break;
			default:
				pattern = cylFlat;
				break;
		}
		Set<Block> set = new HashSet<Block>();
		set.add(center);
		// Indexes 1, 3, 4 and 6 are the four edge neighbours in every pattern, leaving out the
		// corners, so a reduced break is a plus shape of five blocks.
		if (reduce) {
			for (int i : reduced) {
				int[] offset = pattern[i];
				set.add(center.getRelative(offset[0], offset[1], offset[2]));
			}
		} else {
			for (int[] offset : pattern) {
				set.add(center.getRelative(offset[0], offset[1], offset[2]));
			}
		}
		return set;
	}

	/** Horizontal break pattern; XYZ */
	public static final int[][] cylFlat = {
		{-1, 0, 1},
		{0, 0, 1},
		{1, 0, 1},
		{-1, 0, 0},
		{1, 0, 0},
		{-1, 0, -1},
		{0, 0, -1},
		{1, 0, -1}
	};
	/** Pattern for norh/south facing breakes */
	public static final int[][] cylNorthSouth = {
		{-1, 1, 0},
		{0, 1, 0},
		{1, 1, 0},
		{-1, 0, 0},
		{1, 0, 0},
		{-1, -1, 0},
		{0, -1, 0},
		{1, -1, 0}
	};
	/** Pattern for east/west facing breakes */
	public static final int[][] cylEastWest = {
		{0, 1, -1},
		{0, 1, 0},
		{0, 1, 1},
		{0, 0, -1},
		{0, 0, 1},
		{0, -1, -1},
		{0, -1, 0},
		{0, -1, 1}
	};
	/** Reduced block cylinder indexes */
	private static final int[] reduced = {
		1, 3, 4, 6
	};

}
