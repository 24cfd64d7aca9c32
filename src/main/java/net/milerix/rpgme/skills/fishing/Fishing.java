/*
 * Gives Fishing exp for each item a player reels in, valued by ExpTables from the caught stack. It
 * then rolls a level-scaled chance to swap that item for a treasure from the TreasureBag module
 * and play the treasure sound.
 */
package net.milerix.rpgme.skills.fishing;

import java.util.List;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.util.Scaler;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * Fishing skill: exp for what a player catches, and by chance and level a treasure instead of the
 * catch.
 */
public class Fishing extends Skill {

	private final Scaler treasureChance;

	public Fishing(SkillType skill) {
		super(skill);
		treasureChance = new Scaler(10, 1, 100, 10);
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if (forlevel >= treasureChance.minlvl)
			list.add("Treasure chance:" + treasureChance.readableScale(forlevel) + "%");
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onCatch(PlayerFishEvent e) {
		// Other fishing states, and catches that are entities rather than dropped items, give
		// nothing.
		if (e.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(e.getCaught() instanceof Item))
			return;
		Player p = e.getPlayer();
		if (!isEnabled(p))
			return;

		Item caught = (Item) e.getCaught();
		// Exp is taken from the original catch before any treasure replaces it, and the level is
		// read only afterwards.
		plugin.players.addExp(p, skill, ExpTables.getFishingExp(caught.getItemStack()));

		int level = getLevel(p);
		if (level >= treasureChance.minlvl && treasureChance.isRandomChance(level)) {
			// The treasure takes the place of the catch on the line.
			caught.setItemStack(plugin.getModule(TreasureBag.class).rollTreasure(level));
			GameSound.TREASURE.play(p);
		}
	}
}
