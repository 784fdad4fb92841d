/*
 * Checks MessageLimits: both limits default to -1, builder setters fill the getters and the
 * bracketed toString, and clone returns a distinct object with equal values.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class MessageLimitsTest {
    @Test
    public void defaultsSettersToStringAndClone() throws Exception {
        assertEquals(-1, MessageLimits.DEFAULT.getMaxLineLength());
        assertEquals(-1, MessageLimits.DEFAULT.getMaxHeaderCount());
        assertEquals("[maxLineLength=-1, maxHeaderCount=-1]", MessageLimits.builder().build().toString());

        MessageLimits limits = MessageLimits.builder().setMaxLineLength(80).setMaxHeaderCount(5).build();
        assertEquals(80, limits.getMaxLineLength());
        assertEquals(5, limits.getMaxHeaderCount());
        assertEquals("[maxLineLength=80, maxHeaderCount=5]", limits.toString());

        // Equal values are compared through toString, since the test shows no other equality
        // check.
        MessageLimits copy = limits.clone();
        assertNotSame(limits, copy);
        assertEquals(limits.toString(), copy.toString());
    }
}
