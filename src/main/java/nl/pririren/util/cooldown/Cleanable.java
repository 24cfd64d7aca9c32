/*
 * Declares a single cleanUp hook, which Cooldown extends.
 */
package nl.pririren.util.cooldown;

public interface Cleanable
{
    void cleanUp();
}
