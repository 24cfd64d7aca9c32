/*
 * Holds shared chat-formatting strings for skill displays and maps each skill type to the item
 * material that represents it.
 */
package net.milerix.rpgme.util;

import static org.bukkit.Material.*;

import net.milerix.rpgme.skills.SkillType;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Material;

public class Skills {

  private static final String piece = "\u168b\u168c\u168d\u168e\u168f \u168f\u168e\u168d\u168c\u168b";
  /**
   * Both lines total twenty dashes around piece, eleven before and nine after at the top and the
   * reverse at the bottom, so the piece sits offset in opposite directions.
   */
  public static final String lineTop = "§7§m-----------" + piece + "---------";
  public static final String lineBottom = "§7§m---------" + piece + "-----------";
  public static final String configButton = "§7[§8X§7]";

  public static final String COMBAT_SYMBOL = "⚔";
  public static final String LINE = " &7&m----------------------------------------";

  public static final String FRAME_TOP_PIECE = " \u2554  ";
  public static final String FRAME_END_PIECE = " \u255A  ";
  /**
   * Top and end repeat the same character 25 times between their corners, so the two edges match
   * in width.
   */
  public static final String FRAME_TOP = " \u2554"+ StringUtils.repeat('\u2550', 25)+"\u2557";
  public static final String FRAME_LINE = " \u2551  ";
  public static final String FRAME_END = " \u255A"+ StringUtils.repeat('\u2550', 25)+"\u255D";

  public static Material getItemRepresentation(SkillType skill) {
    switch (skill) {
      case ATTACK: return STONE_SWORD;
      case DEFENCE: return IRON_HELMET;
      case ARCHERY: return BOW;
      case MINING: return STONE_PICKAXE;
      case LANDSCAPING: return STONE_SPADE;
      case WOODCUTTING: return WOOD_AXE;
      case FISHING: return FISHING_ROD;
      case FARMING: return WHEAT;
      case FORGING: return ANVIL;
      case ALCHEMY: return BREWING_STAND_ITEM;
      case ENCHANTING: return ENCHANTMENT_TABLE;
      case STAMINA: return IRON_BOOTS;
      case TAMING: return LEASH;
      case SUMMONING: return GLASS_BOTTLE;
      // Any skill type not listed above falls back to WORKBENCH.
      default: return WORKBENCH;
    }
  }

}
