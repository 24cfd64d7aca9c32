/*
 * Declares a single disable callback for objects that can be stopped.
 */
package nl.pririren;

public interface Stopable {

    public void disable();

}
