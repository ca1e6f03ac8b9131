/*
 * Declares a buffered byte sink that is also an NIO writable channel; every write method returns a
 * BufferedSink, so calls can be chained.
 */
package app.io.buffer;

import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    BufferedSink write(byte[] source);

    BufferedSink writeUtf8(String string);

    BufferedSink writeDecimalLong(long value);

    BufferedSink write(ByteString byteString);

    BufferedSink writeBytes(byte[] source, int offset, int byteCount);

    BufferedSink writeHexadecimalLong(long value);

    @Override
    void flush();

    BufferedSink writeInt(int value);

    BufferedSink writeByte(int value);

    BufferedSink writeShort(int value);
}
