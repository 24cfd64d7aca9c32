package net.milerix.rpgme.integration;

/**
 * How two players stand to each other, as the team plugins tell it.
 */
public enum PlayerRelation {
	TEAM, NEUTRAL, ENEMIES
}
