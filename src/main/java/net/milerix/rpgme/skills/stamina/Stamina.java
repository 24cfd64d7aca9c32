/*
 * Stamina skill that rewards sprinting and jumping with experience and, as the level rises, grants
 * extra maximum health, a chance to skip food loss and reduced fall damage. Sprint starts are
 * stored per player in sprintMap, and XP is paid from that timestamp when sprinting stops. Flying
 * or mounting discards the timestamp so that time earns nothing. Health is in half-hearts, so
 * every heart count is doubled before it is applied to the player. World changes switch between
 * the normal 20 maximum and the skill-based maximum.
 */
package net.milerix.rpgme.skills.stamina;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.events.PlayerLevelupEvent;
import net.milerix.rpgme.menu.Settings;
import net.milerix.rpgme.modules.PermissionChecker;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;
import nl.pririren.util.cooldown.Cooldown;
import nl.pririren.util.cooldown.VarEnergyPerSecCooldown;

import org.bukkit.Statistic;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.spigotmc.event.entity.EntityMountEvent;

public class Stamina extends Skill{
	/**
	 * Sprint start time in milliseconds per player; an entry exists only between a sprint start
	 * and its stop, flight or mount.
	 */
	private final Map<UUID,Long> sprintMap=new HashMap<UUID,Long>();
	private final Cooldown jumpCooldown;
	private final Scaler foodReduction=new Scaler(10,5,100,75),
			falldamageReduction=new Scaler(25,15,100,90),
			healthBoost;
	
	public Stamina(SkillType skill){
		super(skill);
		jumpCooldown=new VarEnergyPerSecCooldown(plugin,1,15);
		
		int start=getConfig().getInt("Health.start at");
		int max=getConfig().getInt("Health.maximum");
		int endlevel=getConfig().getInt("Health.at level");
		healthBoost=new Scaler(0,start,endlevel,max);
		int hearts=start;
		// Walks every level below the end level and adds one notification each time the rounded
		// heart count rises, so levels with no visible gain get no message.
		for(int i=2; i<endlevel; i++){
			int newhearts=getHeartsAt(i);
			if(newhearts>hearts){
				hearts=newhearts;
				addNotification(i, "✦","Maximum Health", Messages.getNotification(this.getClass(),"_increasedhealth",hearts),false);
			}
		}
		if(getConfig().getBoolean("food reduction",true))
			addNotification(foodReduction.minlvl, "✉","abstinence", Messages.getNotification(this.getClass(),"_foodreduction"),false);
		if(getConfig().getBoolean("delicate landing",true))
			addNotification(falldamageReduction.minlvl, "✉","Delicate Landing", Messages.getNotification(this.getClass(),"_delicatelanding"),false);
	}
	
	private int getHeartsAt(int level){
		return (int)Math.round(healthBoost.scale(level));
	}
	
	@Override
	public void addCurrentStatistics(int forlevel,List<String> list){
		// Shown relative to 10 hearts, the default 20 health; for example 13 hearts shows "+3".
		list.add("Health:"+ String.format("%+d",(getHeartsAt(forlevel)-10)));
		// Strictly above the unlock level, whereas the fall damage line below also shows at
		// exactly the unlock level.
		if(forlevel>foodReduction.minlvl)
			list.add("Food Consumption:-"+StringUtil.readableDecimal(foodReduction.scale(forlevel))+'%');
		if(forlevel>=falldamageReduction.minlvl)
			list.add("Fall Damage:-"+falldamageReduction.readableScale(forlevel)+'%');
	}
	
	@Override
	public void enable(){
		super.enable();
		// Unregistering this listener from the event's handler list stops onFoodChange or
		// onFallDamage from running when the matching option is set to false.
		if(!getConfig().getBoolean("food reduction",true))
			FoodLevelChangeEvent.getHandlerList().unregister(this);
		if(!getConfig().getBoolean("delicate landing",true))
			EntityDamageEvent.getHandlerList().unregister(this);
	}
	
	@EventHandler(priority=EventPriority.MONITOR,ignoreCancelled=true)
	public void onSprint(PlayerToggleSprintEvent e){
		if(!isEnabled(e.getPlayer()))return;
		if(e.isSprinting()){
			sprintMap.put(e.getPlayer().getUniqueId(),System.currentTimeMillis());
		}else{//Player stopped sprinting
			final Player p=e.getPlayer();
			// The entry is null if sprinting began while the skill was disabled, or if flight or
			// mounting cleared it.
			final Long time=sprintMap.remove(p.getUniqueId());//Get sprint start time from map.
			if(time==null)return;
			long dif=System.currentTimeMillis()-time;//Difference between sprint start time until now.
			// XP is 2.8 per second of sprinting; for example a 5000 ms sprint gives 5 * 2.8 = 14
			// XP.
			float xp=(dif/1000f)*2.8f;
			plugin.players.addExp(p, SkillType.STAMINA, xp);
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR,ignoreCancelled=true)
	public void onSprint(PlayerToggleFlightEvent e){
		if(e.isFlying()){
			sprintMap.remove(e.getPlayer().getUniqueId());//If the player starts flying, don't give EXP for sprinting duration.
		}
	}
	
	@EventHandler(priority=EventPriority.MONITOR,ignoreCancelled=true)
	public void onMount(EntityMountEvent e){
		if(e.getEntityType()==EntityType.PLAYER)
			sprintMap.remove(e.getEntity().getUniqueId());//If the player sits on a vehicle, don't give EXP for sprinting duration.
	}
	
	@EventHandler(priority=EventPriority.MONITOR,ignoreCancelled=true)
	public void onJump(PlayerStatisticIncrementEvent e){
		if(e.getStatistic()==Statistic.JUMP){
			// At most one jump XP award per cooldown period, so rapid repeated jumps earn only 0.8
			// XP each time the cooldown has expired.
			if(jumpCooldown.isOnCooldown(e.getPlayer()))return;
			jumpCooldown.add(e.getPlayer(), 750);
			plugin.players.addExp(e.getPlayer(), skill, 0.8f);
		}
	}
	
	@EventHandler(priority=EventPriority.NORMAL,ignoreCancelled=true)
	public void onFoodChange(FoodLevelChangeEvent e){
		Player p=(Player)e.getEntity();
		if(!isEnabled(p))return;
		int current=p.getFoodLevel();
		// Food gains pass through unchanged; for losses, a level-based random roll cancels the
		// whole drop.
		if(current>e.getFoodLevel()){//Only when the player is losing food
			int level=plugin.players.getLevel(p, SkillType.STAMINA);
			if(foodReduction.isRandomChance(level))
				e.setCancelled(true);
		}
	}
	
	@EventHandler(priority=EventPriority.NORMAL,ignoreCancelled=true)
	public void onFallDamage(EntityDamageEvent e){
		if(e.getEntityType()==EntityType.PLAYER && e.getCause()==EntityDamageEvent.DamageCause.FALL){
			// Falls of more than 25 blocks keep their full damage.
			if(e.getEntity().getFallDistance()>25)return;
			Player p=(Player)e.getEntity();
			if(!isEnabled(p))return;
			int level=getLevel(p);
			if(level<falldamageReduction.minlvl)return;
			// The scaled value is the percentage removed; at 40, damage 10 becomes 10 * 60 / 100 =
			// 6.
			e.setDamage(e.getDamage() * ((100-falldamageReduction.scale(level))/100));
		}
	}
	
	@EventHandler
	public void onStaminaLevelup(PlayerLevelupEvent e){
		if(e.getSkill()==SkillType.STAMINA){
			final int currenthearts=getHeartsAt(e.getFromLevel()), newhearts=getHeartsAt(e.getToLevel());
			// Health is only raised when the rounded heart count actually grows and the player has
			// the stamina setting enabled.
			if(newhearts>currenthearts && plugin.players.get(e.getPlayer()).getSetting("stamina", true)){
				e.getPlayer().setMaxHealth(newhearts*2);//Add health
				e.getPlayer().setHealth(Math.min(newhearts * 2, e.getPlayer().getHealth()+2));//Heal one heart, capped at the new maximum
			}
		}
	}

	@EventHandler(priority=EventPriority.LOWEST)
	public void onWorldChange(PlayerChangedWorldEvent event){
		PermissionChecker pc=PermissionChecker.i;
		// Returns early unless the player has the skill enabled or is now in a disabled world.
		if(!isEnabled(event.getPlayer()) && !pc.isInDisabledWorld(event.getPlayer()))return;
		boolean fromRPGme, toRPGme;
		//RPGme disabled -> RPGme disabled: nothing
		//RPGme disabled -> RPGme enabled: increase health
		//RPGme enabled -> RPGme disabled: remove health
		//RPGme enabled -> RPGme enabled: nothing
		
		fromRPGme=!pc.isDisabledWorld(event.getFrom());
		toRPGme=!pc.isInDisabledWorld(event.getPlayer());
		// Leaving an RPGme world resets maximum health to the default 20, and entering one
		// reapplies the player's stamina setting.
		if(fromRPGme && !toRPGme)
			event.getPlayer().setMaxHealth(20);
		else if(!fromRPGme && toRPGme){
			Settings.StaminaSetting.apply(plugin.players.get(event.getPlayer()));
		}
	}
	
	public void updateMaxHealth(RPGPlayer player){
		int level= player.getLevel(skill);
		// For example, 12 hearts at the player's level sets maximum health to 24.
		int hearts=getHeartsAt(level);
		player.getPlayer().setMaxHealth(hearts*2);
	}
}
