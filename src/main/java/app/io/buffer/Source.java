/*
 * Declares the basic byte source: read bytes into a Buffer and report its timeout.
 */
package app.io.buffer;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
