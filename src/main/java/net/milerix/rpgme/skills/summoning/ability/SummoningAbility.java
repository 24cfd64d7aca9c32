/*
 * Base for summoning abilities a player places at a location, holding the owner and that location.
 * Subclasses supply disable for teardown, and no statistics lines are added for any level.
 */
package net.milerix.rpgme.skills.summoning.ability;

import java.util.List;

import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.summoning.Summoning;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class SummoningAbility extends SkillAbility<Summoning> {

	public final Player owner;

	public final Location location;

	public SummoningAbility(Summoning skill, Player owner, Location loc) {
		super(skill);
		this.owner = owner;
		this.location = loc;
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {

	}

	public abstract void disable();
}
