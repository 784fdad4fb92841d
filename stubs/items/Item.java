package items;

/** Stand-in for the item type that the set providers hand out. */
public interface Item {
}
