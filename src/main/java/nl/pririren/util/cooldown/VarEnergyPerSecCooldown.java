package nl.pririren.util.cooldown;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An energy cooldown whose recharge rate each use gives: every use costs energycost out of
 * maxenergy, and the player is on cooldown while less than the cost is left. The rate passed to
 * {@link #add(Player, long)} is in thousandths of energy per second; add(Player) keeps the last.
 */
public class VarEnergyPerSecCooldown extends VariableEnergyCooldown {

    private final int maxenergy;

    public VarEnergyPerSecCooldown(final Plugin plugin, final int energycost, final int maxenergy) {
        super(plugin, energycost);
        this.maxenergy = maxenergy;
    }

    @Override
    public void add(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        add(player, e == null ? 1000 : e.rate);
    }

    @Override
    public void add(final Player player, final long millisPerSec) {
        use(player, maxenergy, Math.max(1, millisPerSec));
    }
}
