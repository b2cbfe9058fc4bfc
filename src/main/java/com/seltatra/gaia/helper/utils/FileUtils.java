/*
 * Reads a whole file, or tests a four-byte signature at an offset. The file is opened read-only
 * and closed on every path.
 */
package com.seltatra.gaia.helper.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {

    public static byte[] readBytes(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The buffer is sized from the length at open time, and readFully throws EOFException
            // if fewer bytes can be read.
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        }
    }

    /**
     * True when the four bytes at offset, read big-endian, equal magic (e.g. 0x504b0304 for "PK\3\4").
     * A file too short or unreadable gives false.
     */
    public static boolean hasMagicAt(File file, long offset, long magic) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            // readInt gives a signed int, so it is masked to an unsigned long; a magic with the
            // top bit set, passed as a positive long, still matches.
            return (raf.readInt() & 0xFFFFFFFFL) == magic;
        } catch (IOException e) {
            return false;
        }
    }
}
