/*
 * Unchecked exception whose message names the skill by its readable name, so the skill passed in
 * must not be null.
 */
package net.milerix.rpgme.util.exceptions;

import net.milerix.rpgme.skills.SkillType;

public class SkillNotEnabledException extends RuntimeException{

  private static final long serialVersionUID = 1L;

  public SkillNotEnabledException(SkillType skill) {
    super("Skill "+skill.readableName()+" is not enabled for a player.");
  }

}
