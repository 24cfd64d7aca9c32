/*
 * Loads each player's data on join and unloads it on quit, and handles right-clicks with three
 * tagged items. An exp tomb opens an ExpAddMenu with its two stored values, a skill tomb adds its
 * stored exp to its stored skill, and a skill gem tops up a random enabled skill to its next
 * level. Skill tombs and gems are used up one at a time through useOne.
 */
package net.milerix.rpgme.util;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.menu.ExpAddMenu;
import net.milerix.rpgme.menu.Settings;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import nl.pririren.nms.NMS;
import nl.pririren.plugin.Listener;
import nl.pririren.util.CoreUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Loads a player's data on joining and saves it on leaving, and uses the exp tombs, skill tombs
 * and skill gems that players right-click.
 */
public class PlayerListener extends Listener<RPGme> {

    public PlayerListener(RPGme plugin) {
        super(plugin);
    }

    /**
     * LOWEST runs before the other join handlers, so the data is already loaded when they run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent e) {
        Settings.StaminaSetting.apply(plugin.players.load(e.getPlayer()));
    }

    /**
     * MONITOR runs after the other quit handlers, so they still see the player's data.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        plugin.players.unload(e.getPlayer());
    }

    @EventHandler
    public void onItemUse(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        if (!e.hasItem() || !CoreUtil.isRightClick(e.getAction())) return;
        Player p = e.getPlayer();
        if (NMS.itemTag.hasTag(item, "expTomb")) {
            int[] data = NMS.itemTag.getIntegerArray(item, "expTomb");
            // The exp tomb is cancelled but not used up here.
            e.setCancelled(true);
            new ExpAddMenu(plugin, p, data[0], data[1]).openGUI();
        } else if (NMS.itemTag.hasTag(item, "skillTomb")) {
            int[] data = NMS.itemTag.getIntegerArray(item, "skillTomb");
            SkillType skill = SkillType.values()[data[0]];
            // For a disabled skill the event is left alone and the tomb is kept.
            if (!skill.isEnabled(p)) return;
            e.setCancelled(true);
            useOne(p);
            plugin.players.get(p).addTrueExp(skill, data[1]);
            GameSound.EXP_TOMB.play(p);
        } else if (NMS.itemTag.hasTag(item, "SkillGem")) {
            SkillType[] skills = SkillType.enabledValues(p).toArray(new SkillType[0]);
            if (skills.length == 0) return;
            e.setCancelled(true);
            useOne(p);
            RPGPlayer rp = plugin.players.get(p);
            SkillType skill = skills[CoreUtil.random.nextInt(skills.length)];
            // Adds the difference between the exp for the next level and the current exp: with
            // xpForLevel(level + 1) at 1000 and 850 exp, 150 is added.
            rp.addTrueExp(skill, ExpTables.xpForLevel(rp.getLevel(skill) + 1) - rp.getExp(skill));
        }
    }

    private static void useOne(Player p) {
        ItemStack item = p.getItemInHand();
        item.setAmount(item.getAmount() - 1);
        // Clears the hand when the last item of the stack is used.
        p.setItemInHand(item.getAmount() > 0 ? item : null);
    }
}
