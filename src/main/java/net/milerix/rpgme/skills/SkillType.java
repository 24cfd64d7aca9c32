/*
 * Lists every skill and ties each constant to its configuration section, read from the plugin
 * config when the enum is first loaded, so RPGme.plugin must already be set by then. enableModules
 * creates and registers the matching Skill subclass for each constant whose config flag "enabled"
 * is not false, storing it for getSkill; disabled types keep null. Enabled checks combine that
 * config flag with PermissionChecker for player-specific variants. Static helpers resolve names or
 * aliases to constants and list enabled constants or their readable names in declaration order.
 */
package net.milerix.rpgme.skills;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.modules.PermissionChecker;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.alchemy.Alchemy;
import net.milerix.rpgme.skills.archery.Archery;
import net.milerix.rpgme.skills.attack.Attack;
import net.milerix.rpgme.skills.defence.Defence;
import net.milerix.rpgme.skills.enchanting.Enchanting;
import net.milerix.rpgme.skills.farming.Farming;
import net.milerix.rpgme.skills.fishing.Fishing;
import net.milerix.rpgme.skills.forging.Forging;
import net.milerix.rpgme.skills.landscaping.Landscaping;
import net.milerix.rpgme.skills.mining.Mining;
import net.milerix.rpgme.skills.stamina.Stamina;
import net.milerix.rpgme.skills.summoning.Summoning;
import net.milerix.rpgme.skills.taming.Taming;
import net.milerix.rpgme.skills.woodcutting.Woodcutting;

import nl.pririren.util.StringUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public enum SkillType {
 ATTACK, 
 DEFENCE, 
 ARCHERY,
 MINING, 
 LANDSCAPING, 
 WOODCUTTING, 
 FISHING, 
 FARMING, 
 FORGING,
 ALCHEMY,
 ENCHANTING,
 STAMINA,
 TAMING,
 SUMMONING;


 // ******************
 //  Dynamic Variables
 // ******************
 
 private final ConfigurationSection config;
 /**
  * Set only by enableModules; null before it runs and for disabled types.
  */
 private Skill skill; 
 // cached count of enabled skills, -1 until computed
 private static int length = -1;
 

 
 
 private SkillType() {
  // The section path is derived from the constant name by StringUtil.reverseEnum.
  config = RPGme.plugin.getConfig().getConfigurationSection(StringUtil.reverseEnum(name()));
 }
 
 private SkillType(String path) {
  config = RPGme.plugin.getConfig().getConfigurationSection(path);
 }
 
 public Skill getSkill() {
  return skill;
 }
 
 public ConfigurationSection getConfig() {
  return config;
 }
 
 public String getAlias() {
  return Messages.getMessage("alias_"+name().toLowerCase());
 }
 
 public double getExpMultiplier() {
  // Reads the "exp gain" key, defaulting to 1 when absent.
  return config.getDouble("exp gain", 1);
 }
 
 public String readableName() {
  // Uses the "alias_" plus lowercase-name message when present and non-empty, otherwise the
  // reverseEnum form of the name.
  String alias = getAlias();
  return alias != null && !alias.isEmpty() ? alias : StringUtil.reverseEnum(name());
 }
 
 public synchronized boolean isEnabled() {
  // A missing "enabled" key counts as enabled.
  return config.getBoolean("enabled", true);
 }
 
 public boolean isEnabled(Player p) {
  // PermissionChecker is consulted only after the config flag passes, because && short-circuits.
  if (isEnabled() && PermissionChecker.i.isEnabled(p, this)) {
   return true;
  }
  return false;
 }
 
 public boolean isEnabled(RPGPlayer p) {
  if (isEnabled() && PermissionChecker.i.isEnabled(p, this)) {
   return true;
  }
  return false;
 }
 
 public static int getEnabledLenght() {
		// The first call moves the sentinel from -1 to 0 and counts config-enabled types; later
		// calls return the stored count without rereading config.
		if (length < 0) {
			length++;
			for (SkillType skill : values()) {
				if (skill.isEnabled()) {
					length++;
				}
			}
		}
		return length;
	}
 
 public static SkillType getByAlias(String name) {
  try {
   // Tries the constant name first; valueOf throws IllegalArgumentException on no match, which
   // falls through to a case-insensitive readable-name search, and null is returned if both fail.
   return valueOf(StringUtil.matchEnum(name));
  } catch (IllegalArgumentException e) {
   for (SkillType type: values()) {
    if (type.readableName().equalsIgnoreCase(name)) {
     return type;
    }
   }
  }
  return null;
 }
 
 /**
  * Must run before getSkill is used; only enabled types are created and registered with the
  * plugin.
  */
 public static void enableModules(RPGme plugin) {
  for (SkillType s: values()) {
   if (s.isEnabled()) {
    s.skill = getModule(s);
    plugin.register(s.skill);
   } else {
    s.skill = null;
   }
  }
 }
 
 public static Collection<SkillType> enabledValues(Player p) {
  // Starts from all constants and removes failing ones; EnumSet iterates in declaration order.
  Set<SkillType> set = EnumSet.allOf(SkillType.class);
  Iterator<SkillType> it = set.iterator();
  SkillType skill;
  while (it.hasNext()) {
   skill = it.next();
   if (!skill.isEnabled(p)) {
    it.remove();
   }
  }
  return set;
 }
 
 public static Collection<SkillType> enabledValues(RPGPlayer p) {
  Set<SkillType> set = EnumSet.allOf(SkillType.class);
  Iterator<SkillType> it = set.iterator();
  SkillType skill;
  while (it.hasNext()) {
   skill = it.next();
   if (!skill.isEnabled(p)) {
    it.remove();
   }
  }
  return set;
 }
 
 public static Collection<SkillType> enabledValues() {
  Set<SkillType> set = EnumSet.allOf(SkillType.class);
  Iterator<SkillType> it = set.iterator();
  SkillType skill;
  while (it.hasNext()) {
   skill = it.next();
   if (!skill.isEnabled()) {
    it.remove();
   }
  }
  return set;
 }
 
 private static Skill getModule(SkillType type) {
 	// Every one of the 14 constants has a case; Java requires the trailing return because the
 	// switch has no default.
 	switch (type) {
	case ALCHEMY:
		return new Alchemy(type);
	case ARCHERY:
		return new Archery(type);
	case ATTACK:
		return new Attack(type);
	case DEFENCE:
		return new Defence(type);
	case ENCHANTING:
		return new Enchanting(type);
	case FARMING:
		return new Farming(type);
	case FISHING:
		return new Fishing(type);
	case FORGING:
		return new Forging(type);
	case LANDSCAPING:
		return new Landscaping(type);
	case MINING:
		return new Mining(type);
	case STAMINA:
		return new Stamina(type);
	case SUMMONING:
		return new Summoning(type);
	case TAMING:
		return new Taming(type);
	case WOODCUTTING:
		return new Woodcutting(type);
 	}
 	return null;
 }
 
 public static List<String> getEnabledNames() {
		// The cached enabled count only sizes the list; names follow declaration order.
		List<String> list = new ArrayList<String>(getEnabledLenght());
		for (SkillType skill : SkillType.enabledValues()) {
			list.add(skill.readableName());
		}
		return list;
	}
 
}
