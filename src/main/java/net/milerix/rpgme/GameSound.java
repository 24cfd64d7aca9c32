/*
 * Maps named game events to a Bukkit sound with a fixed volume and pitch, and plays it either to
 * one player at their own position or to everyone in range of a world location. Instance play
 * methods use the constant's own sound and settings, while the static overloads play any raw Sound
 * at volume 1 and pitch 1 unless told otherwise. Overloads that take an offset add random jitter
 * drawn from the shared CoreUtil.random.
 */
package net.milerix.rpgme;

import nl.pririren.util.CoreUtil;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum GameSound {
	HEAL(Sound.NOTE_PIANO, 1f, 2.0f),
	SPEED_BOOST(Sound.ENDERDRAGON_HIT, 1.3f, 0.8f),
	RAGE(Sound.WOLF_HOWL, 1f, 0.75f),
	VOLLEY_LOADED(Sound.NOTE_PIANO, 1.8f, 1.3f),
	POTION_CLOUD(Sound.FIZZ, 0.4f, 1.0f),
	BLOODLUST(Sound.ENDERDRAGON_WINGS, 1f, 1f),
	HEADSHOT(Sound.SUCCESSFUL_HIT, 1f, 1.1f),
	LEVEL_UP(Sound.LEVEL_UP, 1f, 1.2f),
	EXP_TOMB(Sound.WITHER_SHOOT, 1f, 1.2f),
	SKILL_NOTIFICATION(Sound.LEVEL_UP, 1.6f, 1.1f),
	RESPAWN(Sound.WITHER_SPAWN, 0.65f, 1.1f),
	NOT_ALLOWED(Sound.VILLAGER_NO, 1.5f, 0.85f),
	COUNTDOWN_END(Sound.NOTE_PIANO, 1.5f, 0.8f),
	MENU(Sound.SUCCESSFUL_HIT, 1f, 0.9f),
	TREASURE(Sound.NOTE_PIANO, 2f, 1.4f),
	WOOD_BREAK(Sound.FALL_BIG, 1.5f, 0.8f),
	FORGING_CRAFTED(Sound.ZOMBIE_METAL, 0.7f, 1.35f),
	ENCHANTMENT_ADDED(Sound.ORB_PICKUP, 0.8f, 1.2f),
	POWERTOOL_ACTIVATE(Sound.HORSE_SADDLE, 1.2f, 1.2f),
	GROUND_SLAM(Sound.EXPLODE, 1.5f, 0.4f),
	POTION_COMPLETE(Sound.BURP, 0.5f, 1.0f);

	private final Sound sound;
	private final float volume, pitch;
	/**
	 * Boxed so that null can mean "no jitter"; the three-argument constructor stores null, and
	 * play(Player) or play(Location) then plays the exact stored volume and pitch.
	 */
	private final Double offset;

	GameSound(Sound sound, float volume, float pitch) {
		this(sound, volume, pitch, null);
	}
	GameSound(Sound sound, float volume, float pitch, Double offset) {
		this.sound = sound;
		this.volume = volume;
		this.pitch = pitch;
		this.offset = offset;
	}

	/**
	 * Chooses jittered or exact playback from the stored offset; play(Location) makes the same
	 * choice for a world position.
	 */
	public void play(Player player) {
		if(offset != null) {
			play(player, volume, pitch, offset);
		} else
			play(player, volume, pitch);
	}

	/**
	 * Goes through Player.playSound, so only this player hears the sound, at their current
	 * location.
	 */
	public void play(Player player, float volume, float pitch) {
		player.playSound(player.getLocation(), sound, volume, pitch);
	}

	public void play(Player player, double offset) {
		play(player, volume, pitch, offset);
	}

	/**
	 * rand is uniform in [-offset, offset); pitch shifts by rand and volume by half of it.
	 * Example: offset 0.2 and nextDouble 0.75 give rand 0.1, so HEAL's 1.0/2.0 is played at volume
	 * 1.05 and pitch 2.1.
	 */
	public void play(Player player, float volume, float pitch, double offset) {
		double rand = (CoreUtil.random.nextDouble() * 2 - 1) * offset;
		player.playSound(player.getLocation(), sound, (float) (volume + rand / 2), (float) (pitch + rand));
	}

	public void play(Location loc) {
		if(offset != null) {
			play(loc, volume, pitch, offset);
		} else
			play(loc, volume, pitch);
	}
	public void play(Location loc, double offset) {
		play(loc, volume, pitch, offset);
	}

	/**
	 * Goes through the location's world, so every player within hearing range hears it.
	 */
	public void play(Location loc, float volume, float pitch) {
		loc.getWorld().playSound(loc, sound, volume, pitch);
	}

	public void play(Location loc, float volume, float pitch, double offset) {
		double rand = (CoreUtil.random.nextDouble() * 2 - 1) * offset;
		loc.getWorld().playSound(loc, sound, (float) (volume + rand / 2), (float) (pitch + rand));
	}

	public static void play(Sound sound, Player player) {
		play(sound, player, 1f, 1f);
	}
	public static void play(Sound sound, Player player, float volume, float pitch) {
		player.playSound(player.getLocation(), sound, volume, pitch);
	}
	public static void play(Sound sound, Player player, double offset) {
		play(sound, player, 1f, 1f, offset);
	}

	/**
	 * Unlike the instance overloads, the static jittered overloads vary only the pitch and pass
	 * the volume through unchanged.
	 */
	public static void play(Sound sound, Player player, float volume, float pitch, double offset) {
		double rand = (CoreUtil.random.nextDouble() * 2 - 1) * offset;
		player.playSound(player.getLocation(), sound, volume, (float) (pitch + rand));
	}
	public static void play(Sound sound, Location loc) {
		play(sound, loc, 1f, 1f);
	}
	public static void play(Sound sound, Location loc, double offset) {
		play(sound, loc, 1f, 1f, offset);
	}
	public static void play(Sound sound, Location loc, float volume, float pitch) {
		loc.getWorld().playSound(loc, sound, volume, pitch);
	}
	public static void play(Sound sound, Location loc, float volume, float pitch, double offset) {
		double rand = (CoreUtil.random.nextDouble() * 2 - 1) * offset;
		loc.getWorld().playSound(loc, sound, volume, (float) (pitch + rand));
	}
}
