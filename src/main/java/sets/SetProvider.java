/*
 * Declares one accessor returning a raw Set whose element type is unchecked.
 */
package sets;

import java.util.Set;

public interface SetProvider {
    Set values();
}
