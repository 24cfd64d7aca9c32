package net.milerix.rpgme.player;

import java.util.EnumMap;
import java.util.Map;

import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

/**
 * A player's exp in each skill, and the levels it gives.
 */
public class SkillSet {

    private final Map<SkillType, Float> exp = new EnumMap<>(SkillType.class);

    public float getExp(SkillType skill) {
        Float value = exp.get(skill);
        return value == null ? 0 : value;
    }

    public void setExp(SkillType skill, float value) {
        exp.put(skill, Math.max(0, value));
    }

    public int getLevel(SkillType skill) {
        return ExpTables.getLevelAt(getExp(skill));
    }

    /**
     * @return The average level of the enabled fighting skills: Attack, Defence and Archery.
     */
    public int getCombatLevel() {
        int total = 0, count = 0;
        for (SkillType skill : new SkillType[] {SkillType.ATTACK, SkillType.DEFENCE, SkillType.ARCHERY}) {
            if (skill.isEnabled()) {
                total += getLevel(skill);
                count++;
            }
        }
        return count == 0 ? 1 : total / count;
    }

    /**
     * @return The sum of the levels of all enabled skills.
     */
    public int getTotalLevel() {
        int total = 0;
        for (SkillType skill : SkillType.enabledValues())
            total += getLevel(skill);
        return total;
    }
}
