/*
 * Fills a one-row menu with a confirm item and a cancel item, then maps a clicked slot to
 * onConfirm or onDeny.
 */
package nl.pririren.util;

import nl.pririren.plugin.CorePlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * A one-row menu that asks the player to confirm or to cancel.
 */
public abstract class ConfirmationScreen extends GUI<CorePlugin> {

    /**
     * Slots 2 and 6 of the row.
     */
    private static final int CONFIRM = 2, DENY = 6;

    public ConfirmationScreen(final CorePlugin plugin, final Player player, final String title) {
        super(plugin, player, title, 1);
        addItems();
    }

    public abstract void onConfirm();

    public abstract void onDeny();

    @Override
    public void addItems() {
        addItem(CONFIRM, ItemUtil.create(null, Material.WOOL, (short) 5, "&a&lConfirm", null));
        addItem(DENY, ItemUtil.create(null, Material.WOOL, (short) 14, "&c&lCancel", null));
    }

    @Override
    public void doAction(final int slot) {
        // The menu closes on any click before the callback runs; a slot other than the two only
        // closes it.
        closeGUI();
        if (slot == CONFIRM) onConfirm();
        else if (slot == DENY) onDeny();
    }
}
