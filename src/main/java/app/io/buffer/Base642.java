/*
 * Builds the standard Base64 alphabet once, at class load, as a byte array where index i is the
 * character for six-bit value i.
 */
package app.io.buffer;

import okio.ByteString;

public abstract class Base642 {
    public static final byte[] base64Map;

    static {
        ByteString empty = ByteString.EMPTY;
        base64Map = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
