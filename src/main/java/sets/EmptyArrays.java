/*
 * Holds a single shared zero-length Item array that callers can reuse.
 */
package sets;

import items.Item;

public abstract class EmptyArrays {
    public static final Item[] EMPTY = new Item[0];
}
