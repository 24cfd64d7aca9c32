package nl.pririren.events;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A player takes the result out of an anvil: the item in its first slot worked with the
 * material in its second.
 */
public class AnvilCraftEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private static Plugin registeredFor;

    private final AnvilRecipe recipe;
    private final ItemStack origional, material, result;

    /**
     * @param recipe The plugin recipe that made the result, or null for the anvil's own work.
     */
    public AnvilCraftEvent(final Player player, final AnvilRecipe recipe, final ItemStack origional, final ItemStack material, final ItemStack result) {
        super(player);
        this.recipe = recipe;
        this.origional = origional;
        this.material = material;
        this.result = result;
    }

    /**
     * Lets the plugin's anvils call this event when the anvil itself made the result; recipes
     * call it through {@link AnvilRecipeListener}.
     */
    public static void registerEvent(final Plugin plugin) {
        if (registeredFor == plugin) return;
        registeredFor = plugin;
        plugin.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
            public void onTakeResult(final InventoryClickEvent e) {
                final Inventory anvil = e.getInventory();
                if (anvil.getType() == InventoryType.ANVIL && e.getRawSlot() == 2 && e.getAction() != InventoryAction.NOTHING && e.getCurrentItem() != null
                        && e.getCurrentItem().getType() != Material.AIR && e.getWhoClicked() instanceof Player) {
                    plugin.getServer().getPluginManager().callEvent(new AnvilCraftEvent((Player) e.getWhoClicked(), null, anvil.getItem(0), anvil.getItem(1), e.getCurrentItem()));
                }
            }
        }, plugin);
    }

    /**
     * @return The recipe that made the result, or null.
     */
    public AnvilRecipe getRecipe() {
        return recipe;
    }

    /**
     * @return The item that was worked on, from the first slot.
     */
    public ItemStack getCraftOrigional() {
        return origional;
    }

    /**
     * @return The material it was worked with, from the second slot.
     */
    public ItemStack getCraftMaterial() {
        return material;
    }

    public ItemStack getResult() {
        return result;
    }

    /**
     * @return True when the material is an enchanted book.
     */
    public boolean isEnchant() {
        return material != null && material.getType() == Material.ENCHANTED_BOOK;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
