package net.milerix.rpgme.skills.mining;

import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

/**
 * Mining skill: exp for stone and ores broken with a pickaxe, none for blocks a player placed, and
 * Power Tool for pickaxes.
 */
public class Mining extends ToolSkill {

	public Mining(SkillType skill) {
		super(skill, "_PICKAXE", ExpTables::getMiningExp);
	}
}
