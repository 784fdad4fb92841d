/*
 * Three named Symbol constants used as distinct marker objects, each labelled by its string.
 */
package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

public abstract class SentinelValues
{
	public static final Symbol NULL_SENTINEL = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_SENTINEL = new Symbol("UNINITIALIZED");
    public static final Symbol DONE_SENTINEL = new Symbol("DONE");
}
