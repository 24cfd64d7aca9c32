/*
 * Rewards a player for landing melee hits in quick succession. Each player's chain of hits is
 * tracked by UUID. Once the chain passes a configured length, every further hit deals bonus
 * damage, and from a higher level it also heals the attacker. The damage listener reads and
 * updates the chain map on each hit, and the quit and kick listeners drop the player's entry.
 */
package net.milerix.rpgme.modules;

import com.google.common.collect.Maps;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.Skill;
import net.milerix.rpgme.skills.attack.Attack;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.util.Scaler;
import nl.pririren.util.StringUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Bloodlust extends SkillAbility<Attack> {

    /**
     * lifestealUnlock is 25 levels after unlock but capped at 99, so the default 30 gives 55 and
     * an unlock of 80 gives 99.
     */
    private final int unlock, lifestealUnlock;
    private final int maxStacks, delay;
    private final Scaler damage, lifesteal;
    /**
     * Per player UUID: the time of the last counted hit in milliseconds and how many hits the
     * current chain holds.
     */
    private final Map<UUID, Map.Entry<Long, Integer>> chains = Maps.newHashMap();

    public Bloodlust(Attack skill) {
        super(skill.plugin, skill);
        unlock = getConfig().getInt("Bloodlust.unlocked", 30);
        lifestealUnlock = Math.min(99, unlock + 25);
        maxStacks = getConfig().getInt("Bloodlust.max stacks", 3);
        delay = getConfig().getInt("Bloodlust.delay", 3);

        damage = new Scaler(unlock, 1.5, 100, 6);
        lifesteal = new Scaler(unlock, 3, 100, 15);

        skill.addNotification(unlock, Skill.Notification.upgradable(1, 2), "Bloodlust", Messages.getNotification(getClass(), 1));
        skill.addNotification(lifestealUnlock, Skill.Notification.upgradable(2, 2), "Bloodlust", Messages.getNotification(getClass(), 2));
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        if (forlevel >= unlock) {
            list.add("Max Bloodlust stacks:" + maxStacks);
            list.add("Attack Damage per stack:" + StringUtil.readableDecimal( getDamagePerStack(forlevel)));
            if (forlevel >= lifestealUnlock) {
                list.add("Lifesteal per stack:" + StringUtil.readableDecimal(getLifestealPerStack(forlevel)) + "%");
            }
        }
    }

    /**
     * The scaler gives the total bonus at full stacks, and this splits it evenly across maxStacks,
     * e.g. a scaled 6 with 3 stacks is 2 per stack.
     */
    private double getDamagePerStack(int forlevel) {
        return damage.scale(forlevel) / maxStacks;
    }

    private double getLifestealPerStack(int forlevel) {
        return lifesteal.scale(forlevel) / maxStacks;
    }

    @EventHandler(ignoreCancelled = true)
    public void onAttack(EntityDamageByEntityEvent e) {
        if (e.getDamager().getType() != EntityType.PLAYER) {
            return;
        }

        final long time = System.currentTimeMillis();
        final Player p = (Player) e.getDamager();
        final int level = getLevel(p);
        if (level < unlock) {
            return;
        }

        final UUID id = p.getUniqueId();
        final Map.Entry<Long, Integer> entry = chains.get(id);
        // A chain breaks when more than 1500 ms pass since the previous hit. The breaking hit
        // starts a new chain at 1 and gets no bonus.
        if (entry == null || time - entry.getKey() > 1500) {
            add(id, time, 1);
            return;
        }

        final int inARow = entry.getValue() + 1;
        // The first delay hits of a chain give nothing. With delay 3 and maxStacks 3, hit 4 gets 1
        // stack, hit 5 gets 2, and hit 6 and later stay at 3.
        if (inARow > delay) {
            final int stacks = Math.min(maxStacks, inARow - delay);

            e.setDamage(e.getDamage() + getDamagePerStack(level) * stacks);
            ParticleEffect.FLAME.display(0.2f, 1f, 0.2f, 0.03f, stacks * 2, e.getEntity().getLocation().add(0, 1, 0), p);

            if (level >= lifestealUnlock) {
                // Healing is a percentage of the damage already raised by the stack bonus: 10
                // damage with 4% per stack and 2 stacks heals 0.8, capped at max health.
                final double health = e.getDamage() * (getLifestealPerStack(level) * stacks / 100D);
                p.setHealth(Math.min(p.getMaxHealth(), p.getHealth() + health));

                ParticleEffect.REDSTONE.display(0.5f, 0.5f, 0.5f, 0, stacks * 5, e.getEntity().getLocation().add(0, 1, 0), p);
            }

            final float vol = 1f + 0.2F * stacks;
            final float pitch = 0.8F + 0.15f * stacks;
            GameSound.BLOODLUST.play(e.getEntity().getLocation(), vol, pitch);
        }
        // The time is stored on every hit, so the 1500 ms window counts from the latest hit, not
        // the first.
        add(id, time, inARow);
    }

    private void add(UUID id, long timestamp, int times) {
        chains.put(id, new AbstractMap.SimpleEntry<>(timestamp, times));
    }

    private void remove(Player p) {
        chains.remove(p.getUniqueId());
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        remove(e.getPlayer());
    }

    @EventHandler
    public void onLeave(PlayerKickEvent e) {
        remove(e.getPlayer());
    }
}
