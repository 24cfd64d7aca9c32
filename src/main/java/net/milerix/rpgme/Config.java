/*
 * Typed getters over the inherited plugin config, each with a fallback default used when the key
 * is missing. The constructor registers defaults and then loads. Reload refreshes the base config
 * and then, by reflection, calls reload on the treasure module when the class for it can be
 * loaded.
 */
package net.milerix.rpgme;

import java.lang.reflect.Method;

import nl.pririren.plugin.CoreConfig;

public class Config extends CoreConfig<RPGme> {

	/**
	 * Defaults are registered before the first reload, so the getters already have fallback values
	 * once construction finishes.
	 */
	public Config(RPGme plugin) {
		super(plugin);
		registerDefault();
		reload();
	}

	public boolean onlySurvivalExp() {
		return config.getBoolean("Survival Only", true);
	}

	public boolean showCombatLevel() {
		return config.getBoolean("Show Combat Level", true);
	}

	public boolean isScoreboardEnabled() {
		return config.getBoolean("Scoreboard enabled", true);
	}

	public boolean isHighscoreEnabled() {
		return config.getBoolean("Highscores.enabled", true);
	}

	public int getHighscoreSize() {
		return config.getInt("Highscores.length", 10);
	}

	public boolean assignMobLevels() {
		return config.getBoolean("Mob Spawning.assign levels", true);
	}

	public double getExpRequirmentFactor() {
		return config.getDouble("Exp Required", 1.0);
	}

	public double getPvpExpMultiplier() {
		return config.getDouble("PvP exp", 0.25);
	}

	public double getSpawnerExpMultiplier() {
		return config.getDouble("Mobspawner exp", 0.2);
	}

	public char getTextColor() {
		String raw = config.getString("Text Color", "e");
		// Only the first character counts, so "6abc" gives '6'. An empty value falls back to 'e'
		// instead of throwing from charAt.
		return (raw.isEmpty() ? 'e' : raw.charAt(0));
	}

	public char getLevelColor() {
		String raw = config.getString("Level Color", "6");
		return (raw.isEmpty() ? '6' : raw.charAt(0));
	}

	@Override
	public void reload() {
		super.reload();
		// reload the treasure module too, if that class is available
		try {
			// The class name is this class's package plus ".premium.treasure". If that class is
			// absent, the ClassNotFoundException lands in the empty catch and reload still
			// completes normally.
			Class<?> treasureClass = Class.forName(getClass().getPackage().getName()
					+ ".premium.treasure");
			// The cast throws ClassCastException when the module is not an instance of the loaded
			// class. That error is also swallowed by the catch below.
			Object treasureBag = treasureClass.cast(plugin.getModule(net.milerix.rpgme.modules.TreasureBag.class));
			Method reload = treasureClass.getMethod("reload");
			reload.invoke(treasureBag);
		} catch (Exception e) {
		}
	}
}
