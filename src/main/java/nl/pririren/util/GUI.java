package nl.pririren.util;

import nl.pririren.plugin.CorePlugin;
import nl.pririren.plugin.Listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A menu of items shown to one player in a chest window. Clicks in it move nothing; a click on
 * an item of the menu is its action. Subclasses fill it through addItems once their own fields
 * are set.
 *
 * @param <P> The main class of the plugin.
 */
public abstract class GUI<P extends CorePlugin> extends Listener<P> {

    protected final Player player;
    protected final Inventory inventory;

    /**
     * @param title The window's title, '&' colour codes allowed.
     * @param rows Rows of nine slots.
     */
    public GUI(final P plugin, final Player player, final String title, final int rows) {
        super(plugin);
        this.player = player;
        this.inventory = plugin.getServer().createInventory(player, rows * 9, StringUtil.colorize(title));
    }

    /**
     * Puts the menu's items in their slots.
     */
    public abstract void addItems();

    /**
     * Runs when the player clicks an item of the menu.
     *
     * @param slot The slot clicked.
     */
    public abstract void doAction(int slot);

    public void addItem(final int slot, final ItemStack item) {
        inventory.setItem(slot, item);
    }

    public void openGUI() {
        registerListeners();
        player.openInventory(inventory);
    }

    public void closeGUI() {
        player.closeInventory();
    }

    @EventHandler
    public void onClick(final InventoryClickEvent e) {
        if (e.getInventory() != inventory || e.getWhoClicked() != player) return;
        e.setCancelled(true);
        if (e.getRawSlot() >= 0 && e.getRawSlot() < inventory.getSize() && inventory.getItem(e.getRawSlot()) != null) {
            doAction(e.getRawSlot());
        }
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent e) {
        if (e.getInventory() == inventory) unregisterListeners();
    }
}
