/*
 * Lets a player charge bonus absorption hearts by holding sneak. Pressing sneak starts a repeating
 * task that adds one heart per period up to a level-scaled cap. Releasing sneak, quitting or being
 * kicked cancels it. The map holds one running Charge per player, and each toggle removes and
 * cancels the old one before a new one may start.
 */
package net.milerix.rpgme.modules;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.defence.Defence;

import nl.pririren.nms.NMS;
import nl.pririren.util.Scaler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BulkUp extends SkillAbility<Defence> {

    private final int unlock;
    private final int delay;
    private final Scaler chargePeriod, maxCharge;
    private final Map<Player, Charge> chargeMap = Maps.newHashMap();

    public BulkUp(final Defence defence) {
        super(defence);
        this.unlock = defence.getConfig().getInt("Bulk Up.unlocked", 20);
        this.delay = getConfig().getInt("Bulk Up.charge delay", 100);
        // The configured cap is raised to at least 2 hearts.
        final int max = Math.max(2, getConfig().getInt("Bulk Up.max bonus hearts", 10) );

        chargePeriod = new Scaler(unlock, 40D, 100, 10D);
        maxCharge = new Scaler(unlock, 2D, 100, max);

        addNotification(unlock, "✪", "Bulk Up", Messages.getNotification(getClass(), ""));
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        if(forlevel>=unlock){
            list.add("Max Extra Health:"+(int)maxCharge.scale(forlevel)+" hearts");
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSneakToggle(PlayerToggleSneakEvent e) {
        final Player p = e.getPlayer();
        final int level = getLevel(p);
        if (level < unlock) {
            return;
        }
        // Any toggle, press or release, ends the running charge first, so one player never has two
        // charges adding hearts at once.
        Charge c = chargeMap.remove(p);
        if(c!=null){
            c.cancel();
            if(c.current < c.max)
                //Cancelled before the last heart
                GameSound.WOOD_BREAK.play(p);
        }
        if(e.isSneaking()){
            int max = (int)maxCharge.scale(level);
            c = new Charge(p, max);
            long period = Math.round(chargePeriod.scale(level));
            // Bukkit timers count in ticks: the first heart comes after delay ticks (default 100,
            // five seconds at 20 ticks per second), then one heart every period ticks.
            c.runTaskTimer(plugin, delay, period);

            chargeMap.put(p, c);
        }
    }
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        remove(e.getPlayer());
    }

    @EventHandler
    public void onKick(PlayerKickEvent e) {
        remove(e.getPlayer());
    }
    private void remove(Player p){
        Charge c = chargeMap.remove(p);
        if(c!=null)
            c.cancel();
    }

    private static class Charge extends BukkitRunnable {

        final Player p;
        final int max;
        int current;

        Charge(Player p, int max){
            this.max = max;
            this.p = p;
            // current counts whole hearts, so the existing absorption is halved here and doubled
            // again when written back. Charging continues from what the player already has.
            current =(int) NMS.util.getAbsorptionHearts(p)/2;
        }

        @Override
        public void run() {
            // Reaching max stops the timer, but this run still writes and plays the final heart.
            if(++current >= max){
                cancel();
                GameSound.ENCHANTMENT_ADDED.play(p);
            }
            NMS.util.setAbsorptionHearts(p, current*2);
            GameSound.HEAL.play(p);
        }
    }
}
