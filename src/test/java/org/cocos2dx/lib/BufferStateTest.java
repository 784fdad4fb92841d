/*
 * Checks that BufferState.reset() zeroes offset, length and capacity and drops the byte array,
 * while the same source and sink stay attached.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import stream.DataSink;
import stream.DataSource;

public class BufferStateTest {
    @Test
    public void resetZeroesTheBufferAndKeepsSourceAndSink() {
        BufferState state = new BufferState();
        // Empty anonymous implementations are enough, since only their identity is checked with
        // assertSame.
        DataSource source = new DataSource() { };
        DataSink sink = new DataSink() { };
        state.source = source;
        state.sink = sink;
        state.offset = 3;
        state.length = 4;
        state.capacity = 8;
        state.data = new byte[8];

        state.reset();

        assertEquals(0L, state.offset);
        assertEquals(0L, state.length);
        assertEquals(0L, state.capacity);
        assertNull(state.data);
        assertSame(source, state.source);
        assertSame(sink, state.sink);
    }
}
