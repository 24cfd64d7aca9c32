/*
 * Gives players the melee attack skill: a player's direct hit on a living entity gains bonus
 * damage and a crit chance, both read from tags on the held item. Both hits and melee kills award
 * attack exp. Melee kills can also spawn a treasure bag, with a chance that scales with level. The
 * constructor enables the Bloodlust and Double Strike modules per config. The two Scaler curves
 * feed both the effects applied in the handlers and the lines shown by addCurrentStatistics.
 */
package net.milerix.rpgme.skills.attack;

import java.util.List;

import net.milerix.rpgme.modules.Bloodlust;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.nms.NMS;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class Attack extends Skill{
	
	/**
	 * Treasure drop chance on melee kills; its minlvl gates the notice, the statistics line and
	 * the drop itself.
	 */
	private final Scaler treasureChance = new Scaler(25, 0.75, 100, 4.0);
	/**
	 * Multiplier applied to the damage when the item's crit roll succeeds, scaled by the
	 * attacker's level.
	 */
	private final Scaler critDamage = new Scaler(0, 1.2, 100, 2.25);
	
	public Attack(SkillType skill){
		super(skill);
		
		// Initialise modules
		if(getConfig().getBoolean("Bloodlust.enabled", true)){
			new Bloodlust(this).enable();
		}
		if(getConfig().getBoolean("Double Strike.enabled", true)){
			// DoubleStrike relies on classes that may be absent on some server versions; the error
			// is logged and the skill loads without the module.
			try{
				new DoubleStrike(this).enable();
			}catch(NoClassDefFoundError e){
				plugin.getLogger().info("Module DoubleStrike is not available for the current Server version.");
			}
		}
		
		addNotification(treasureChance.minlvl, "✪", "Treasure", "From now on, killing entities"
				+ " with a mellee attack has a chance to drop a Treasure. The chance increases as you level up.");
	}
	
	
	@Override
	public void addCurrentStatistics(final int forlevel, final List<String> list){
		if(forlevel >= treasureChance.minlvl){
			list.add("Treasure Chance:"+treasureChance.readableScale(forlevel)+"%");
		}
		// The crit line appears only while the forging skill is enabled.
		if(SkillType.FORGING.isEnabled()){
			list.add("Crit Multiplier:"+StringUtil.readableDecimal(critDamage.scale(forlevel)*100)+'%');
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onHit(EntityDamageByEntityEvent e){
		// Only direct melee hits by a player on a living entity are handled; projectiles and other
		// causes return here.
		if(e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK || 
				!(e.getDamager() instanceof Player) || 
				!(e.getEntity() instanceof LivingEntity)
				){ return; }
		
		final Player p = ((Player) e.getDamager());
		ItemStack item = p.getItemInHand();

		if(item != null){
			//Damage boost
			float damage = NMS.itemTag.getFloat(item, "DamageBoost");
			e.setDamage(e.getDamage() + damage);

			//Crit chance
			float crit = NMS.itemTag.getFloat(item, "CritChance");
			// CritChance is a percentage: a tag value of 25 needs a roll below 0.25, which is a
			// 25% chance.
			if(crit > 0f &&  CoreUtil.random.nextDouble() < crit / 100f){
				ParticleEffect.CRIT.display(0.1f, 0.3f, 0.1f, 0.5f, 12, 
						e.getEntity().getLocation().add(0d, 0.8, 0d), p);
				double critmultiplier = critDamage.scale(getLevel(p));
				e.setDamage(e.getDamage() * critmultiplier);
			}
		}
		
		// Exp is based on the final damage after both item bonuses.
		plugin.players.addExp(p, SkillType.ATTACK, 
				Combat.getDamageExp((LivingEntity) e.getEntity(), e.getFinalDamage()));
	}
	
	@EventHandler
	public void onKillingBlow(EntityDeathEvent e){
		Player killer = e.getEntity().getKiller();
		if(killer == null){
			return;
		}
		if(e.getEntity().getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK){
			plugin.players.addExp(killer, SkillType.ATTACK, Combat.getKillExp(e.getEntity()));
			// The level is read after the kill exp is added, so a level-up from this kill already
			// counts toward the treasure chance.
			int level = plugin.players.getLevel(killer, SkillType.ATTACK);
			if(level >= treasureChance.minlvl && treasureChance.isRandomChance(level)){
				TreasureBag.spawnTreasure(e.getEntity().getEyeLocation(), level);
			}
		}
	}
	
}
