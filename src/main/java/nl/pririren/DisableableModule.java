/*
 * Module that can also be shut down through disable().
 */
package nl.pririren;

public interface DisableableModule extends Module {

	public void disable();
}
