package net.milerix.rpgme.skills.landscaping;

import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.mining.ToolSkill;

/**
 * Landscaping skill: exp for earth blocks broken with a spade, none for blocks a player placed, and
 * Power Tool for spades.
 */
public class Landscaping extends ToolSkill {

	public Landscaping(SkillType skill) {
		super(skill, "_SPADE", ExpTables::getLandscapingExp);
	}
}
