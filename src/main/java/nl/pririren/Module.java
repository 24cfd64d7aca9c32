/*
 * Feature unit that is a Bukkit event listener with an enable() hook.
 */
package nl.pririren;

import org.bukkit.event.Listener;

public interface Module extends Listener {

	public void enable();
}
