/*
 * Rewards sprinting with Stamina experience and turns the Stamina level into a higher maximum
 * health and a chance to skip hunger loss. A sprint's start time is stored per player when
 * sprinting begins; stopping the sprint pays experience for the time elapsed, while toggling
 * flight or mounting discards the start so no experience is paid. Maximum health is set only when
 * a Stamina level-up event arrives.
 */
package net.milerix.rpgme.skills.other;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.events.PlayerLevelupEvent;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.spigotmc.event.entity.EntityMountEvent;

public class Stamina extends Skill{
	/**
	 * Player UUID to the system time in milliseconds when the current sprint began.
	 */
	private final Map<UUID, Long> sprintMap = new HashMap<UUID, Long>();
	private final Scaler foodReduction = new Scaler(10, 0D, 100, 75D);
	private final Scaler healthBoost;

	public Stamina(SkillType skill){
		super(skill);

		// Health values are in hearts, read from the skill config with defaults 8, 20 and level
		// 100.
		int start = skill.getConfig().getInt("Health.start at", 8);
		int max = skill.getConfig().getInt("Health.maximum", 20);
		int endlevel = skill.getConfig().getInt("Health.at level", 100);
		healthBoost = new Scaler(0, start, endlevel, max);
	}

	@SuppressWarnings("boxing")
	@Override
	public void addCurrentStatistics(int forlevel, List<String> list){
		// Shown as the change from the usual 10 hearts, so the default maximum of 20 hearts reads
		// as "+10".
		int hearts = (int)Math.round(healthBoost.scale(forlevel));
		list.add("Health:" + String.format("%+d", hearts-10));
		// The food line appears only once the level passes the scaler's minimum level.
		if(forlevel > foodReduction.minlvl){
			list.add("Food Consumption:-" + StringUtil.readableDecimal(foodReduction.scale(forlevel)) + "%");
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onSprint(PlayerToggleSprintEvent e){
		if(e.isSprinting()){
			sprintMap.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
		}else{
			Player p = e.getPlayer();
			// Removing the entry here means each recorded sprint pays out at most once.
			Long time = sprintMap.remove(p.getUniqueId());
			if(time != null){
				long dif = System.currentTimeMillis() - time;
				// Pays 1.1 experience per second sprinted, rounded: a 10000 ms sprint gives 11, a
				// 2000 ms sprint gives 2.
				int xp = (int)Math.round(((double)dif / 1000) * 1.1);
				plugin.players.addExp(p, SkillType.STAMINA, xp);
			}
		}
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onSprint(PlayerToggleFlightEvent e){
		// Flying ends the timed sprint without experience.
		sprintMap.remove(e.getPlayer().getUniqueId());
	}

	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onMount(EntityMountEvent e){
		if(e.getEntityType() == EntityType.PLAYER){
			sprintMap.remove(e.getEntity().getUniqueId());
		}
	}

	@EventHandler
	public void onFoodChange(FoodLevelChangeEvent e){
		Player p = (Player)e.getEntity();
		int current = p.getFoodLevel();
		// Only drops in food level are considered; cancelling keeps the current level, so gains
		// are never blocked.
		if(current > e.getFoodLevel()){
			int level = plugin.players.getLevel(p, SkillType.STAMINA);
			if(foodReduction.isRandomChance(level))
				e.setCancelled(true);
		}
	}

	@EventHandler
	public void onStaminaLevelup(PlayerLevelupEvent e){
		if(e.getSkill() == SkillType.STAMINA){
			int hearts = (int)Math.round(healthBoost.scale(e.getToLevel()));
			// Maximum health is in half-heart points, so hearts are doubled: 8 hearts becomes 16.
			e.getPlayer().setMaxHealth(hearts * 2);
		}
	}

}
