/*
 * Adds an anvil recipe that puts a skill enchantment from a book onto armor, a tool, a weapon, a
 * bow or a rod that has no skill enchantment yet. matches picks the slot pairing. getResult builds
 * the output only when the ability is enabled and the player's level reaches the book's boost.
 * After the craft, the event handler reads the enchantment back from the crafted item. It then
 * grants experience to the enchanting skill and to the skill type of the enchantment.
 */
package net.milerix.rpgme.skills.enchanting;

import java.util.List;

import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.events.AnvilCraftEvent;
import nl.pririren.events.AnvilRecipe;
import nl.pririren.events.AnvilRecipeListener;
import nl.pririren.util.ItemCategory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

class SkillEnchants extends SkillAbility<Enchanting> {

	private final ItemCategory validTargets;
	private final AnvilRecipe recipe;

	public SkillEnchants(Enchanting skill) {
		super(skill);
		validTargets = ItemCategory.CombinedCategory.of(ItemCategory.ARMOR,
				ItemCategory.TOOL, ItemCategory.WEAPON, ItemCategory.BOW,
				ItemCategory.ROD);

		recipe = new AnvilRecipe(null, null) {

			@Override
			public ItemStack getResult(InventoryView view) {
				Player p = (Player) view.getPlayer();
				if (!isEnabled(p))
					return null;

				int level = getLevel(p);
				SkillEnchantment enchant;
				try {
					// The constructor throws IllegalArgumentException when slot 1 holds no skill
					// enchantment. Returning null then gives the anvil no result.
					enchant = new SkillEnchantment(view.getItem(1));
				} catch (IllegalArgumentException ex) {
					return null;
				}
				// The boost doubles as the required level. With boost 30 and level 25, the player
				// gets an action-bar error and no result.
				int requiredLevel = enchant.getBoost();
				if (level < requiredLevel) {
					Message.sendToActionBar(
							p,
							Messages.getMessage("err_needhigherlevel",
									requiredLevel,
									SkillType.ENCHANTING.readableName()));
					return null;
				}

				// Working on a clone leaves the item in slot 0 unchanged until the craft
				// completes.
				return enchant.applyToItemStack(view.getItem(0).clone());
			}

			@Override
			public ItemStack[] getIngredients() {
				// These air ingredients are only placeholders, since matches decides the real
				// pairing.
				return new ItemStack[] { new ItemStack(Material.AIR),
						new ItemStack(Material.AIR) };
			}

			@Override
			public boolean matches(ItemStack[] ingredients) {
				// Slot 0 holds the target item and slot 1 holds the book.
				ItemStack item = ingredients[0];
				ItemStack book = ingredients[1];

				if (SkillEnchantment.isEnchantedBook(book)
						&& validTargets.isItem(item)
						&& !SkillEnchantment.isEnchantedItem(item))
					return true;
				return false;
			}

		};
		// The recipe listener is enabled for the plugin before this recipe is registered with it.
		AnvilRecipeListener.enableAnvilRecipes(plugin);
		AnvilRecipeListener.registerRecipe(recipe);
	}

	/**
	 * Adds no lines to the statistics list for any level.
	 */
	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
	}

	@EventHandler
	public void onAnvilComplete(AnvilCraftEvent event) {
		// Crafts from other anvil recipes are ignored.
		if (recipe.equals(event.getRecipe())) {
			try {
				SkillEnchantment enchant = new SkillEnchantment(
						event.getCraftMaterial());

				// For boost 10, this grants 40 experience to enchanting and 25 to the
				// enchantment's own skill type.
				final int boost = enchant.getBoost();
				plugin.players.addExp(event.getPlayer(), skill.skill,
						boost * 4.0f);
				plugin.players
						.addExp(event.getPlayer(), enchant.getType(),
								boost * 2.5f);
			} catch (IllegalArgumentException ex) {
				// Not RPGme
				return;
			}
		}
	}

}
