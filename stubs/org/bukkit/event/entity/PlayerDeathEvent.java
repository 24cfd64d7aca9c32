/* Stand-in for the Spigot 1.8.8 API (see README, "stubs/"). */
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

    private String deathMessage;

    public PlayerDeathEvent(Player entity, List<ItemStack> drops, int droppedExp, String deathMessage) {
        super(entity, drops, droppedExp);
        this.deathMessage = deathMessage;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setDeathMessage(String deathMessage) {
        this.deathMessage = deathMessage;
    }

    private boolean keepInventory;
    /**
     * This value is stored but nothing reads it, unlike Bukkit's event, which offers
     * getNewTotalExp.
     */
    private int newTotalExp;

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    public void setNewTotalExp(int newTotalExp) {
        this.newTotalExp = newTotalExp;
    }
}
