/*
 * Declares the basic byte sink: write a byte count taken from a Buffer, flush, close and report
 * its timeout.
 */
package app.io.buffer;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
