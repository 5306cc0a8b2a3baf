package app.io.bytes;

import static kotlin.text.Charsets.UTF_8;

public final class Utf8Kt {

    public static final
    byte[] asUtf8ToByteArray(String $this$asUtf8ToByteArray) {
        // Encodes as UTF-8. A null receiver throws NullPointerException.
        byte[] bytes = $this$asUtf8ToByteArray.getBytes(UTF_8);
        return bytes;
    }

    public static final
    String toUtf8String(byte[] $this$toUtf8String) {
        // Malformed UTF-8 input is replaced with U+FFFD rather than throwing.
        return new String($this$toUtf8String, UTF_8);
    }
}
