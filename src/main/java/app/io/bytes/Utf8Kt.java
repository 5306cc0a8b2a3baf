package app.io.bytes;

import static kotlin.text.Charsets.UTF_8;

public final class Utf8Kt {

    public static final
    byte[] asUtf8ToByteArray(String text) {
        // Encodes as UTF-8. A null text throws NullPointerException.
        byte[] bytes = text.getBytes(UTF_8);
        return bytes;
    }

    public static final
    String toUtf8String(byte[] bytes) {
        // Malformed UTF-8 input is replaced with U+FFFD rather than throwing.
        return new String(bytes, UTF_8);
    }
}
