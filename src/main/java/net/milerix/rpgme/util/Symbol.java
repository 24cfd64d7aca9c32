/*
 * Collects single-character symbols and two prebuilt colored button strings for chat output.
 */
package net.milerix.rpgme.util;

import org.bukkit.ChatColor;

public class Symbol {
  
  /**
   * Ten entries, indexed 0 to 9; any index outside that range throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final char[] numbers = new char[] {'\u2780', '\u2781', '\u2782', '\u2783', '\u2784',
    '\u2785', '\u2786', '\u2787', '\u2788', '\u2789'};
  public static final char YES = '\u2714';
  public static final char NO = '\u2716';
  public static final char HEART = '\u2764';
  public static final char STAR_EMPTY = '\u2727';
  public static final char STAR_FULL = '\u2726';
  public static final char ARROW_RIGHT = '\u279b';
  public static final char ARROW_RIGHT2 = '\u27a1';
  public static final char INFINITY = '\u221e';
  public static final char UNLOCK = '\u265c';
  public static final char UPGRADE = '\u265b';
  public static final char NOTIFICATION = '\u2691';
  
  /** For display only */
  public static final String BTN_YES = "" + ChatColor.GREEN + "[ " + Symbol.YES + ']' + "  ";
  /**
   * BTN_YES ends with two spaces and BTN_NO with none, so BTN_YES + BTN_NO leaves a gap between
   * the two buttons.
   */
  public static final String BTN_NO = ChatColor.RED + "[ " + Symbol.NO + ']';
  
}
