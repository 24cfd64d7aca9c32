package nl.pririren.util.cooldown;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An energy cooldown whose maximum energy each use gives: energy recharges at energypersec, every
 * use costs energycost, and the player is on cooldown while less than the cost is left. The
 * maximum passed to {@link #add(Player, long)} is the player's store; add(Player) keeps the last.
 */
public class VarMaxEnergyCooldown extends VariableEnergyCooldown {

    private final int energypersec;

    public VarMaxEnergyCooldown(final Plugin plugin, final int energypersec, final int energycost) {
        super(plugin, energycost);
        this.energypersec = energypersec;
    }

    @Override
    public void add(final Player player) {
        final Entry e = map.get(player.getUniqueId());
        add(player, e == null ? energycost : e.maxenergy);
    }

    @Override
    public void add(final Player player, final long maxenergy) {
        use(player, maxenergy, energypersec * 1000L);
    }
}
