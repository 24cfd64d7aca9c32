/* Stand-in for CraftBukkit v1_8_R3 (see README, "stubs/"): a player. Every line it receives
 * (chat, components, action bar and title packets) is kept in order and handed to the server's
 * output. A player who dies respawns at the next tick. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftEntityEquipment;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Inventory, open view, game mode, food and statistics live in fields with no client connection
 * behind them, so the setters here store values and send nothing.
 */
public class CraftPlayer extends CraftLivingEntity implements Player {

    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final EntityEquipment equipment = new CraftEntityEquipment(inventory);
    private final List<String> received = new ArrayList<>();
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            receive(BaseComponent.toPlainText(components));
        }
    };
    private String displayName;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private int foodLevel = 20, totalExperience;
    private float walkSpeed = 0.2f;
    private InventoryView view;
    private Scoreboard scoreboard;

    public CraftPlayer(CraftServer server, CraftWorld world, UUID id, String name) {
        super(server, world, new Location(world, 0.5, 64, 0.5), EntityType.PLAYER, id, 20);
        this.name = name;
        this.displayName = name;
        this.view = new CraftInventoryView(this, new CraftInventory(this, InventoryType.CRAFTING));
    }

    @Override
    protected net.minecraft.server.v1_8_R3.Entity createHandle() {
        return new EntityPlayer(this);
    }

    @Override
    public EntityPlayer getHandle() {
        return (EntityPlayer) super.getHandle();
    }

    /** A line reaches the player. */
    public void receive(String text) {
        received.add(text);
        server.output(name, text);
    }

    /** Every line the player received, oldest first. */
    public List<String> getReceived() {
        return received;
    }

    /** Death: the death event, the inventory dropped unless kept; the respawn follows at the next tick. */
    @Override
    protected void die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents())
            if (item != null)
                drops.add(item);
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, totalExperience, name + " died");
        server.getPluginManager().callEvent(event);
        if (!event.getKeepInventory()) {
            inventory.clear();
            for (ItemStack drop : event.getDrops())
                getWorld().dropItemNaturally(getLocation(), drop);
        }
        if (event.getDeathMessage() != null)
            server.broadcastMessage(event.getDeathMessage());
        setDead(true);
    }

    /** Back to life at the world's spawn, or where a PlayerRespawnEvent handler puts the player. */
    public void respawn() {
        if (!isDead())
            return;
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, new Location(getWorld(), 0.5, 64, 0.5));
        server.getPluginManager().callEvent(event);
        setDead(false);
        setHealth(getMaxHealth());
        foodLevel = 20;
        teleport(event.getRespawnLocation());
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) == this;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.54 : 1.62;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItemInHand();
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Accepts null and calls no PlayerGameModeChangeEvent. CraftBukkit throws on null and calls
     * that event, which can cancel the change.
     */
    @Override
    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    /**
     * Calls no InventoryOpenEvent. CraftBukkit calls it and returns null when a handler cancels
     * it.
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new CraftInventoryView(this, inventory);
        inventory.getViewers().add(this);
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes an opened window, calling InventoryCloseEvent; the player's own view stays. */
    @Override
    public void closeInventory() {
        if (view.getType() == InventoryType.CRAFTING)
            return;
        InventoryView closing = view;
        server.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        if (view == closing)
            view = new CraftInventoryView(this, new CraftInventory(this, InventoryType.CRAFTING));
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public int getTotalExperience() {
        return totalExperience;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    /**
     * Stores any value. CraftBukkit rejects a negative value, or a statistic that needs a block or
     * entity, with IllegalArgumentException.
     */
    @Override
    public void setStatistic(Statistic statistic, int newValue) {
        statistics.put(statistic, newValue);
    }

    /**
     * Has an empty body. CraftBukkit sends the sound to the client; here nothing is recorded in
     * getReceived.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** Calls the chat event and sends its formatted line to its recipients. */
    @Override
    public void chat(String message) {
        // A message starting with a slash is chatted here like any other. On a server it runs as a
        // command instead.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message, "<%1$s> %2$s", new HashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled())
            return;
        String line = String.format(event.getFormat(), displayName, event.getMessage());
        for (Player recipient : event.getRecipients())
            recipient.sendMessage(line);
        server.getConsoleSender().sendMessage(ChatColor.stripColor(line));
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard == null ? server.getScoreboardManager().getMainScoreboard() : scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }
}
