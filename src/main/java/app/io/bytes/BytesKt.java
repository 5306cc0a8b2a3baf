/*
 * Static byte helpers: comparing array ranges, checking offset and count against a size, swapping
 * the byte order of ints and shorts, and writing bytes and ints as lowercase hex from one shared
 * digit table.
 */
package app.io.bytes;

public final class BytesKt {
    private static final char[] HEX_DIGIT_CHARS = "0123456789abcdef".toCharArray();

    public static final
    boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }

        return true;
    }

    public static final
    void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative only if either value is, so one test rejects both. With size 10 and
        // offset 4, a byteCount of 6 passes and 7 throws.
        if ((offset | byteCount) >= 0L && offset <= size && size - offset >= byteCount) {
            return;
        }
        throw  new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
    }

    public static final
    int reverseBytesInt(int value) {
        // Each byte moves to its mirror place, so 0x11223344 becomes 0x44332211. The unsigned
        // shift stops the top byte from sign-extending.
        return (value & 255) << 24 | (value & -16777216) >>> 24 | (value & 16711680) >>> 8 | (value & '\uff00') << 8;
    }

    public static final
    short reverseBytesShort(short value) {
        int r = value & '\uffff';
        return (short)(((r & 255) << 8) | ((r & '\uff00') >>> 8));
    }

    public static final
    String byteToHex(byte value) {
        // Masking with 15 keeps negative bytes in range: byte -1 gives index 15 twice, so the
        // result is "ff".
        char[] result = new char[]{HEX_DIGIT_CHARS[value >> 4 & 15], HEX_DIGIT_CHARS[value & 15]};
        return new String(result);
    }

    public static final
    String intToHexString(int value) {
        if (value == 0) {
            return "0";
        } else {
            char result[] = new char[]{
                    HEX_DIGIT_CHARS[value >> 28 & 15],
                    HEX_DIGIT_CHARS[value >> 24 & 15],
                    HEX_DIGIT_CHARS[value >> 20 & 15],
                    HEX_DIGIT_CHARS[value >> 16 & 15],
                    HEX_DIGIT_CHARS[value >> 12 & 15],
                    HEX_DIGIT_CHARS[value >> 8 & 15],
                    HEX_DIGIT_CHARS[value >> 4 & 15],
                    HEX_DIGIT_CHARS[value & 15]
            };

            int i = 0;

            // Skip leading zeros
            while(i < 8 && result[i] == '0') {
                ++i;
            }


            return new String(result, i, 8 - i);
        }
    }
}
