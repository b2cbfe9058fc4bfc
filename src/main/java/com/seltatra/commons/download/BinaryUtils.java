/*
 * Byte array helpers. They convert to hex and to charset bytes, serialize longs, read ints, search
 * for every occurrence of a pattern and copy ranges.
 */
package com.seltatra.commons.download;

import com.seltatra.commons.exception.BadStrEncodeException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Byte array helpers. Numbers are little-endian, as in dex headers.
 */
public final class BinaryUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private BinaryUtils() {
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The right shift keeps the sign, and the mask removes it. For example, byte 0xAB
            // (-85) gives (-85 >> 4) & 0xf = 0xa, then 0xb, so the result is "ab".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * UTF-8 bytes of the string.
     */
    public static byte[] stringToBytes(String string) throws BadStrEncodeException {
        return stringToBytes(string, UTF_8);
    }

    /**
     * Fails, instead of substituting, on characters the charset cannot encode (or lone
     * surrogates).
     */
    public static byte[] stringToBytes(String string, Charset charset) throws BadStrEncodeException {
        try {
            // A fresh encoder is created for each call. Its default action for unmappable or
            // malformed input is to report it, which throws CharacterCodingException.
            ByteBuffer buffer = charset.newEncoder().encode(CharBuffer.wrap(string));
            byte[] out = new byte[buffer.remaining()];
            buffer.get(out);
            return out;
        } catch (CharacterCodingException e) {
            throw new BadStrEncodeException(e);
        }
    }

    /**
     * The 8 bytes of value, least significant first.
     */
    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            // For example, 0x0102 gives {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
            out[i] = (byte) (value >>> (8 * i));
        }
        return out;
    }

    /**
     * Every offset at which pattern starts in data, in ascending order.
     */
    public static List<Integer> findAll(byte[] data, byte[] pattern) {
        List<Integer> hits = new ArrayList<>();
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            hits.add(i);
        }
        return hits;
    }

    /**
     * The 4 bytes at offset as a little-endian int.
     */
    public static int readInt(byte[] data, int offset) {
        // Each byte is masked to 0..255 before it is shifted. For example, bytes 01 02 00 00 give
        // 0x0201 = 513. There must be at least four bytes from the offset on, or the read throws.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        // Arrays.copyOfRange pads with zeros when offset + length passes the end of data, and
        // throws when offset is negative or past the end.
        return Arrays.copyOfRange(data, offset, offset + length);
    }
}
