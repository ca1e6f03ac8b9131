/*
 * Declares a buffered byte source that is also an NIO readable channel, adding typed reads, text
 * reads and lookahead. The fixed-size reads, require and skip declare EOFException when too few
 * bytes remain. request reports availability as a boolean instead of throwing.
 */
package app.io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
    long readAll(Sink sink);

    long readLong() throws EOFException;

    String readUtf8(long byteCount);

    BufferedSource peek();

    /**
     * Matches the upcoming bytes against a list of ByteString options and returns an int.
     */
    int select(SegmentedByteString options);

    void require(long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    String readString(Charset charset);

    InputStream inputStream();

    ByteString readByteString(long byteCount) throws EOFException;

    void skip(long byteCount) throws EOFException;

    boolean request(long byteCount);

    byte readByte() throws EOFException;

    int readInt() throws EOFException;

    short readShort() throws EOFException;

    String readUtf8();

    int readIntLe() throws EOFException;

    Buffer buffer();

    boolean exhausted();
}
