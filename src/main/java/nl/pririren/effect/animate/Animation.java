/*
 * Steps through an array of frames on a Bukkit repeating task and passes each frame to doStep for
 * a subclass to display. runAnimation must be called once to start it.
 */
package nl.pririren.effect.animate;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class Animation extends BukkitRunnable implements ConfigurationSerializable {

    private final String[] content;
    private final boolean infinite;
    private final boolean sync;
    private final int speed;
    private int step = 0;

    public Animation(String[] content, int speed, boolean infinite, boolean sync) {
        Validate.notNull(content);
        this.content = content;
        this.infinite = infinite;
        this.speed = speed;
        this.sync = sync;
    }

    public void runAnimation(Plugin plugin) {
        if (sync) {
            // Both branches wait one tick, then repeat every speed ticks.
            runTaskTimer(plugin, 1L, speed);
        } else {
            runTaskTimerAsynchronously(plugin, 1L, speed);
        }
    }

    @Override
    public void run() {
        // Cancels on the tick after the last frame, so the final frame stays up for one more
        // period. With an empty array, a finite animation cancels on its first tick.
        if (step == content.length && !infinite) {
            cancel();
        } else {
            // Infinite animations wrap through the modulo, so three frames play 0, 1, 2, 0, 1 and
            // so on.
            doStep(content[step++ % content.length]);
        }
    }

    public boolean isInfinite() {
        return infinite;
    }

    abstract void doStep(String value);

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("content", Arrays.asList(content));
        map.put("inf", infinite);
        map.put("sync", sync);
        map.put("speed", speed);
        return map;
    }
}
