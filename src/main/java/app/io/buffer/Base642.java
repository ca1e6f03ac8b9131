package app.io.buffer;

import app.io.bytes.ByteStrings;

public abstract class Base642 {
    public static final byte[] base64Map;

    static {
        ByteString empty = ByteString.EMPTY;
        // Standard Base64 alphabet ending in '+' and '/'; a 6-bit value indexes its symbol.
        base64Map = ByteStrings.of("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteStrings.of("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
