/*
 * Declares an empty PriorityList class with no fields or methods.
 */
package nl.pririren.util;

public class PriorityList
{
}
