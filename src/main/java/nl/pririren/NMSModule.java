/*
 * Subtype of Module that adds no methods of its own.
 */
package nl.pririren;

public interface NMSModule extends Module {

}
