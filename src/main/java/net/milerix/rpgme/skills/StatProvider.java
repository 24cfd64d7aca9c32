package net.milerix.rpgme.skills;

import java.util.List;

/**
 * Skill shows these lines in its command text. Each skill adds itself as a provider when enabled.
 */
public interface StatProvider { 
 
 /**
  * Adds statistical information about a skill that the player has achieved at a given level.<br>
  * For example, a statistic could be a probability-percentage for a certain perk to occur for a mining player on level 50.
  * 
  * @param forlevel The level of the player for whom the information should be gathered.
  * @param list The list of information as strings that will be displayed to the commands user. For each element, the portion before the first ':' character will be used as a headline, and the portion after it will be text.
  */
 void addCurrentStatistics(int forlevel, List<String> list);
}
