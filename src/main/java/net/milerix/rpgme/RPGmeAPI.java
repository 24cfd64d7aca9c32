/*
 * Public facade over the plugin's player manager, obtained through RPGme.getAPI. Reads return 0
 * and addExp does nothing when the player's data is not loaded, instead of passing on
 * PlayerNotLoadedException.
 */
package net.milerix.rpgme;

import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RPGmeAPI {

	private final RPGme plugin;

	protected RPGmeAPI(RPGme plugin) {
		this.plugin = plugin;
	}

	@Deprecated
	public boolean isExpTomb(ItemStack item) {
		return false;
	}

	public ItemStack createExpTomb(int exp, int minlevel) {
		return plugin.createExpTomb(exp, minlevel);
	}

	public float getExp(Player p, SkillType skill) {
		try {
			return plugin.players.getExp(p, skill);
		} catch(PlayerNotLoadedException e) {
			return 0;
		}
	}

	public int getLevel(Player p, SkillType skill) {
		try {
			return plugin.players.getLevel(p, skill);
		} catch(PlayerNotLoadedException e) {
			return 0;
		}
	}

	public void addExp(Player p, SkillType skill, float amount) {
		try {
			plugin.players.addExp(p, skill, amount);
		} catch(PlayerNotLoadedException e) {}
	}

	/**
	 * Passes straight through to the player manager with no exception handling.
	 */
	public RPGPlayer get(Player p) {
		return plugin.players.get(p);
	}
}
