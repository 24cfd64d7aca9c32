package net.milerix.rpgme.player;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.events.PlayerLevelupEvent;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.enchanting.SkillEnchantModule;
import net.milerix.rpgme.util.LevelupAnimation;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * An online player's RPGme data: exp in each skill, today's exp, party and settings.
 */
public class RPGPlayer {

    /** Party members further away than this share no exp. */
    private static final double PARTY_RANGE = 32;

    private final RPGme plugin;
    private final Player player;
    private final SkillSet skills = new SkillSet();
    private final Map<String, Boolean> settings = new HashMap<>();
    private float todaysExp;
    private LocalDate today = LocalDate.now();
    private List<RPGPlayer> party;

    public RPGPlayer(RPGme plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public UUID getPlayerID() {
        return player.getUniqueId();
    }

    public SkillSet getSkillSet() {
        return skills;
    }

    public int getLevel(SkillType skill) {
        return skills.getLevel(skill);
    }

    public float getExp(SkillType skill) {
        return skills.getExp(skill);
    }

    /**
     * Gains exp as the skill's rules give it: nothing where the skill is not enabled for the
     * player or, with "Survival Only", in creative mode; multiplied by the skill's "exp gain" and
     * by the skill enchantments the player holds and wears;
     * cut off at the "Exp Daily Limit"; and shared equally with the party members nearby.
     */
    public void addExp(SkillType skill, float amount) {
        if (!skill.isEnabled(this) || amount <= 0) return;
        if (plugin.getConfig().getBoolean("Survival Only", true) && player.getGameMode() == GameMode.CREATIVE) return;
        amount *= skill.getExpMultiplier();
        SkillEnchantModule enchants = plugin.getModule(SkillEnchantModule.class);
        if (enchants != null) amount *= enchants.getExpMultiplier(player, skill);
        int limit = plugin.getConfig().getInt("Exp Daily Limit", 0);
        if (limit > 0) amount = Math.min(amount, limit - getTodaysExpEarned());
        if (amount <= 0) return;
        todaysExp = getTodaysExpEarned() + amount;
        List<RPGPlayer> sharers = new ArrayList<>();
        sharers.add(this);
        if (party != null) {
            for (RPGPlayer member : party) {
                if (member != this && member.player.getWorld() == player.getWorld()
                        && member.player.getLocation().distanceSquared(player.getLocation()) <= PARTY_RANGE * PARTY_RANGE
                        && skill.isEnabled(member)) sharers.add(member);
            }
        }
        for (RPGPlayer sharer : sharers) sharer.addTrueExp(skill, amount / sharers.size());
    }

    /**
     * Gains exactly this much exp, whatever the rules, as an exp tomb gives it.
     */
    public void addTrueExp(SkillType skill, float amount) {
        setExp(skill, getExp(skill) + amount);
        if (getSetting("expgain", true)) {
            Messages.sendToActionBar(player, Messages.buildExpBar(skill.readableName(), getLevel(skill), getExp(skill)));
        }
    }

    /**
     * Sets the exp; each level reached on the way fires a level-up with its notifications.
     */
    public void setExp(SkillType skill, float exp) {
        int from = getLevel(skill);
        skills.setExp(skill, exp);
        int to = getLevel(skill);
        for (int level = from + 1; level <= to; level++) {
            plugin.getServer().getPluginManager().callEvent(new PlayerLevelupEvent(player, skill, level));
            if (skill.getSkill() != null) skill.getSkill().sendNotification(player, level);
        }
        if (to > from) {
            LevelupAnimation.doTitleAnimation(player, skill, to);
            GameSound.LEVEL_UP.play(player);
            updateScoreboard();
        }
    }

    public float getTodaysExpEarned() {
        if (!today.equals(LocalDate.now())) resetTodaysExpEarned();
        return todaysExp;
    }

    public void resetTodaysExpEarned() {
        todaysExp = 0;
        today = LocalDate.now();
    }

    public boolean getSetting(String key, boolean def) {
        Boolean value = settings.get(key);
        return value == null ? def : value;
    }

    public void setSetting(String key, boolean value) {
        settings.put(key, value);
    }

    /**
     * Shows the skill levels in the sidebar where the config and the player's setting want it,
     * and takes them away otherwise.
     */
    public void updateScoreboard() {
        if (!plugin.getConfig().getBoolean("Scoreboard enabled", true) || !getSetting("scoreboard", true)) {
            player.setScoreboard(plugin.getServer().getScoreboardManager().getMainScoreboard());
            return;
        }
        Scoreboard board = plugin.getServer().getScoreboardManager().getNewScoreboard();
        Objective objective = board.registerNewObjective("rpgme", "dummy");
        objective.setDisplayName(Messages.getMessage("scoreboard_title"));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        for (SkillType skill : SkillType.enabledValues(player)) {
            objective.getScore(Messages.secondary + skill.readableName()).setScore(getLevel(skill));
        }
        player.setScoreboard(board);
    }

    // Party

    /**
     * @return The members of the player's party, the player included, or null.
     */
    public List<RPGPlayer> getParty() {
        return party;
    }

    /**
     * Joins the party of the inviter, who starts one when in none.
     */
    public void onPartyJoin(RPGPlayer inviter) {
        leaveParty(this);
        if (inviter.party == null) {
            inviter.party = new ArrayList<>();
            inviter.party.add(inviter);
        }
        party = inviter.party;
        for (RPGPlayer member : party) member.player.sendMessage(Messages.getMessage("party_join", player.getName()));
        party.add(this);
        player.sendMessage(Messages.getMessage("party_joined", inviter.player.getName()));
    }

    /**
     * The player leaves the party; a party of one is no party.
     */
    public static void leaveParty(RPGPlayer player) {
        List<RPGPlayer> party = player.party;
        if (party == null) return;
        party.remove(player);
        player.party = null;
        player.player.sendMessage(Messages.getMessage("party_left"));
        for (RPGPlayer member : party) member.player.sendMessage(Messages.getMessage("party_leave", player.player.getName()));
        if (party.size() == 1) party.remove(0).party = null;
    }

    public void doPartyChat(String message) {
        if (party == null) {
            player.sendMessage(Messages.getMessage("party_none"));
            return;
        }
        String line = Messages.getMessage("party_chat", player.getName(), message.trim());
        for (RPGPlayer member : party) member.player.sendMessage(line);
    }

    // Saving

    void load(ConfigurationSection data) {
        for (SkillType skill : SkillType.values()) skills.setExp(skill, (float) data.getDouble("exp." + skill.name(), 0));
        todaysExp = (float) data.getDouble("today.exp", 0);
        today = LocalDate.ofEpochDay(data.getLong("today.day", LocalDate.now().toEpochDay()));
        ConfigurationSection saved = data.getConfigurationSection("settings");
        if (saved != null) {
            for (String key : saved.getKeys(false)) settings.put(key, saved.getBoolean(key));
        }
    }

    void save(ConfigurationSection data) {
        data.set("name", player.getName());
        for (SkillType skill : SkillType.values()) data.set("exp." + skill.name(), (double) skills.getExp(skill));
        data.set("today.exp", (double) todaysExp);
        data.set("today.day", today.toEpochDay());
        for (Map.Entry<String, Boolean> e : settings.entrySet()) data.set("settings." + e.getKey(), e.getValue());
    }
}
