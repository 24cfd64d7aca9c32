/*
 * Shows one icon per skill enabled for the player and lets them spend one held item to add a fixed
 * amount of experience to a chosen skill. The constructor stores the amount and minimum level,
 * then addItems fills the slots and records skill-to-slot pairs in map. doAction looks up the
 * clicked slot in that map and rejects skills below the minimum level. Otherwise it closes this
 * menu and opens a confirmation screen whose confirm handler takes the item and grants the
 * experience.
 */
package net.milerix.rpgme.menu;

import java.util.EnumMap;
import java.util.Map;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.util.Skills;

import nl.pririren.util.ConfirmationScreen;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.GUI;
import nl.pririren.util.ItemUtil;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class ExpAddMenu extends GUI<RPGme> {

    private final int amount, minlvl;
    /**
     * Maps each skill to its slot; rebuilt on each addItems call and searched in reverse by
     * doAction to find the clicked skill.
     */
    private Map<SkillType, Integer> map;

    public ExpAddMenu(RPGme plugin, Player p, int exp, int minlevel) {
        super(plugin, p, "Exp Tomb", 2);
        this.amount = exp;
        this.minlvl = minlevel;

        addItems();
    }

    @Override
    public void addItems() {
        map = new EnumMap<>(SkillType.class);
        int slot = 1;
        for (SkillType skill : SkillType.values()) {
            if (skill.isEnabled(player)) {
                map.put(skill, slot);
                addItem(slot++, this.getItemRepresentation(skill));

                // Skips slots 8 and 9, so enabled skills fill slots 1 to 7 and continue at 10; the
                // eighth and ninth skills land in 10 and 11.
                if (slot == 8) {
                    slot = 10;
                }
            }
        }
    }

    @Override
    public void doAction(int slot) {
        final SkillType type = CoreUtil.getByValue(map, slot);
        // canUse checks both that the skill is enabled and that the player's level reaches minlvl;
        // either failing gives the same level message.
        if (!this.canUse(type)) {
            player.sendMessage(Message.format("err_needhigherlevel", minlvl, type.readableName()));
            GameSound.NOT_ALLOWED.play(player);
        } else {
            this.closeGUI();
            new ConfirmationScreen(plugin, player, new StringBuilder("&fIncrease skill &e").append(type.readableName()).append("?").toString()) {
                @Override
                public void onConfirm() {
                    ItemStack newitem = player.getItemInHand();
                    // Consumes one item from the stack in hand: a stack of 3 becomes 2, and a
                    // single item empties the hand by setting null.
                    newitem.setAmount(newitem.getAmount() - 1);
                    player.setItemInHand(newitem.getAmount() > 0 ? newitem : null);

                    GameSound.EXP_TOMB.play(player);

                    ((RPGme) plugin).players.get(player).addTrueExp(type, ExpAddMenu.this.amount);
                }

                @Override
                public void onDeny() {
                    GameSound.NOT_ALLOWED.play(player);
                }
            }.openGUI();
        }
    }

    private boolean canUse(SkillType skill) {
        return skill.isEnabled(player) && plugin.players.getLevel(player, skill) >= minlvl;
    }

    private ItemStack getItemRepresentation(SkillType skill) {
        String name = new StringBuilder("&a").append(skill.readableName()).toString();
        RPGPlayer p = plugin.players.get(player);
        int level = p.getLevel(skill);
        String lore;
        // For usable skills the lore previews the result: at level 10, if current exp plus amount
        // reaches level 12 in ExpTables, an arrow and 12 are appended; otherwise only the current
        // level is shown.
        if (level >= minlvl) {
            lore = new StringBuilder("&a\u2714&e +").append(amount).append(" exp \n &7").append(level).toString();
            int newlvl = ExpTables.getLevelAt(p.getExp(skill) + amount);
            if (newlvl > level) {
                lore = new StringBuilder(lore).append(" &2\u27A1 ").append(newlvl).toString();
            }
        } else {
            lore = new StringBuilder("&c\u2716&7 not level ").append(minlvl).toString();
        }
        return ItemUtil.addItemFlags(ItemUtil.create(Skills.getItemRepresentation(skill), name, lore), ItemFlag.HIDE_ATTRIBUTES);
    }
}
