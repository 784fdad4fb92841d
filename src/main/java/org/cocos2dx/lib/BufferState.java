/*
 * Tracks offset, length and capacity over a byte array plus a source and sink; reset clears all
 * but the source and sink.
 */
package org.cocos2dx.lib;

import stream.DataSink;
import stream.DataSource;

class BufferState {
    long offset;
    long length;
    long capacity;
    byte[] data;
    DataSource source = null;
    DataSink sink = null;

    BufferState() {
        reset();
    }

    void reset() {
        this.offset = 0L;
        this.length = 0L;
        this.capacity = 0L;
        this.data = null;
    }
}
