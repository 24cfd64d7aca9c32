/*
 * Static checks on a player's worn armor and on single items, all driven by the material's enum
 * name: the part before the first underscore gives the tier, the suffix gives the slot.
 * fullArmorSet does the set matching that wearingArmorSet wraps, while isLight and isHeavy sort
 * items into two weight groups by prefix.
 */
package net.milerix.rpgme.util;

import static org.bukkit.Material.AIR;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ArmorUtil {

  public static boolean wearingArmorInAllSlots(Player player) {
    // Any empty (AIR) slot makes the result false, so all four slots must be filled for true.
    for (ItemStack item : player.getEquipment().getArmorContents()) {
      if (item.getType() == AIR)
        return false;
    }
    return true;
  }

  public static boolean hasEnchantedArmor(Player player) {
    // Returns true as soon as one worn piece carries at least one enchantment.
    for (ItemStack item : player.getEquipment().getArmorContents()) {
      if (!item.getEnchantments().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  public static boolean wearingArmorSet(Player player) {
    if (fullArmorSet(player) != null)
      return true;
    return false;
  }

  /**
   * Returns null if the player is not wearing a full set of the same armor type.
   */
  public static String fullArmorSet(Player player) {
    String armorSet = null;
    for (ItemStack item : player.getEquipment().getArmorContents()) {
      // One empty slot means no full set, so null is returned at once.
      if (item == null || item.getType() == AIR) {
        return null;
      } else {
        String itemName = item.getType().name();
        if (armorSet == null) {
          // The first piece sets the prefix to match, e.g. IRON_BOOTS gives IRON; later pieces
          // must start with it, so IRON_HELMET passes and LEATHER_HELMET returns null.
          armorSet = itemName.substring(0, itemName.indexOf('_'));
        } else {
          // A diamond set may take gold leggings; the other pieces are still compared with
          // DIAMOND, and DIAMOND is returned.
          if (armorSet.equalsIgnoreCase("DIAMOND")) {
            // Diamond/gold pair
            if (itemName.equalsIgnoreCase("GOLD_LEGGINGS")) {
              continue;
            }
          }
          if (!itemName.startsWith(armorSet))
            return null;
        }
      }
    }
    return armorSet;
  }

  public static boolean isArmor(ItemStack item) {
    if (item == null)
      return false;
    String itemName = item.getType().name();
    if (itemName.endsWith("_CHESTPLATE") || itemName.endsWith("_LEGGINGS")
        || itemName.endsWith("_BOOTS") || itemName.endsWith("_HELMET"))
      return true;
    return false;
  }

  public static boolean isLight(ItemStack item) {
    if (item == null || item.getType() == AIR)
      return false;
    String itemName = item.getType().name();
    // Goes by name prefix only, e.g. CHAINMAIL_BOOTS is light here, while IRON_BOOTS counts under
    // isHeavy.
    if (itemName.startsWith("LEATHER") || itemName.startsWith("CHAINMAIL"))
      return true;
    return false;
  }

  public static boolean isHeavy(ItemStack item) {
    if (item == null || item.getType() == AIR)
      return false;
    String itemName = item.getType().name();
    if (itemName.startsWith("IRON") || itemName.startsWith("GOLD") || itemName.startsWith("DIAMOND"))
      return true;
    return false;
  }

}
