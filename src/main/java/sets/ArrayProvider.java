/*
 * Item exposing two item arrays; Defaults answers any provider with one shared empty array.
 */
package sets;

import items.Item;

public interface ArrayProvider extends Item {
    Item[] primaryItems();

    Item[] secondaryItems();

    abstract class Defaults {
        public static Item[] emptyItems(ArrayProvider provider) {
            return EmptyArrays.EMPTY;
        }
    }
}
