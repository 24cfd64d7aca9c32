/*
 * Answers two questions from Factions data: how two players stand toward each other, and whether a
 * player may build on a block. getRelation turns the Rel between the two players' MPlayer records
 * into a PlayerRelation through valueOf. canChange and isInClaim look up the faction that owns the
 * block's position on the board.
 */
package net.milerix.rpgme.integration;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPerm;
import com.massivecraft.factions.entity.MPlayer;
import com.massivecraft.factions.entity.MPlayerColl;
import com.massivecraft.massivecore.ps.PS;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Factions implements PluginIntegration.BlockProtectionPlugin, PluginIntegration.TeamPlugin {

	@Override
	public PlayerRelation getRelation(Player one, Player two) {
		// Each player's MPlayer record is looked up by the player, as canChange does.
		final MPlayer mplayerOne = MPlayerColl.get().get(one);
		final MPlayer mplayerTwo = MPlayerColl.get().get(two);

		final Rel relationBetweenUsers = mplayerOne.getRelationTo(mplayerTwo);

		return valueOf(relationBetweenUsers);
	}

	/**
	 * Only ALLY and ENEMY get their own relation; every other Rel becomes NEUTRAL.
	 */
	private PlayerRelation valueOf(final Rel rel) {
		switch (rel) {
		case ALLY:
			return PlayerRelation.TEAM;
		case ENEMY:
			return PlayerRelation.ENEMIES;
		default:
			return PlayerRelation.NEUTRAL;
		}
	}

	@Override
	public boolean canChange(final Player p, final Block block) {
		MPlayer factionsPlayer = MPlayerColl.get().get(p);
		Faction blockFaction = BoardColl.get().getFactionAt(PS.valueOf(block));
		// A block with no owning faction may always be changed; otherwise the faction's build
		// permission decides, with verbose output off.
		if (blockFaction != null && !MPerm.getPermBuild().has(factionsPlayer, blockFaction, false)) return false;
		else return true;
	}

	@Override
	public boolean isInClaim(final Block block) {
		final Faction owner = BoardColl.get().getFactionAt(PS.valueOf(block));
		if (owner != null) return true;
		return false;
	}

	@Override
	public String getPluginName() {
		return "Factions";
	}
}
