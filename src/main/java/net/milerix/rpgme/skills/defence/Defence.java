/*
 * Grants Defence exp when a player is hurt by a living entity, either directly or through that
 * entity's projectile, scaled by the damage actually taken and by the attacker. The constructor
 * also switches on Bulk Up and Second Wind unless their config disables them.
 */
package net.milerix.rpgme.skills.defence;

import java.util.List;

import net.milerix.rpgme.modules.BulkUp;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.combat.SecondWind;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Defence skill. Players gain exp for the damage they take in combat. Its section also holds Iron
 * Grip, which Attack's Double Strike reads.
 */
public class Defence extends Skill {

	public Defence(SkillType skill) {
		super(skill);
		if (getConfig().getBoolean("Bulk Up.enabled", true))
			new BulkUp(this).enable();
		if (getConfig().getBoolean("Second Wind.enabled", true))
			new SecondWind(this).enable();
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onDamaged(EntityDamageByEntityEvent e) {
		if (!(e.getEntity() instanceof Player))
			return;
		// An arrow's attacker is its shooter.
		Entity attacker = e.getDamager();
		if (attacker instanceof Projectile && ((Projectile) attacker).getShooter() instanceof Entity)
			attacker = (Entity) ((Projectile) attacker).getShooter();
		// Drops damage from non-living sources, such as a projectile with no entity shooter, and
		// damage from a player's own arrow.
		if (!(attacker instanceof LivingEntity) || attacker == e.getEntity())
			return;
		Player p = (Player) e.getEntity();
		// Damage past the remaining health earns nothing: 8 final damage to a player at 3 health
		// counts as 3.
		double exp = Math.min(e.getFinalDamage(), p.getHealth()) * ExpTables.COMBAT_DAMAGE_EXP * Combat.getMultiplier(attacker);
		plugin.players.addExp(p, skill, (float) exp);
	}
}
