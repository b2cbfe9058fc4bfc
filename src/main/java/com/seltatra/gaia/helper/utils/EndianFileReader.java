/*
 * Wraps a read-only RandomAccessFile and decodes shorts, ints and longs, by default reversing
 * RandomAccessFile's big-endian order so values come out little-endian. All read methods share one
 * file pointer, so reads advance it in call order, and only peekInt puts it back. A reader can own
 * child readers, which close() closes after its own file.
 */
package com.seltatra.gaia.helper.utils;

import android.support.annotation.NonNull;

import com.seltatra.gaia.GaiaGuestHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class EndianFileReader implements Closeable {
    private static final String TAG = GaiaGuestHelper.makeTag(EndianFileReader.class);

    /**
     * Scratch space reused by every byte-swapped readLong call.
     */
    private final byte[] buffer = new byte[8];
    private final File file;
    private final RandomAccessFile raf;

    private ArrayList<EndianFileReader> children;

    /**
     * True by default, so each short, int and long is byte-reversed after the big-endian read.
     */
    private boolean swapBytes = true;

    private EndianFileReader(File file) throws FileNotFoundException {
        this.file = file;
        this.raf = new RandomAccessFile(this.file, "r");
    }

    private EndianFileReader(String filename) throws FileNotFoundException {
        this(new File(filename));
    }

    private void setSwapBytes(boolean swap) {
        this.swapBytes = swap;
    }

    private void seek(long position) throws IOException {
        this.raf.seek(position);
    }

    private int readBytes(byte[] data) throws IOException {
        return this.raf.read(data);
    }

    /**
     * Each byte is cast to char with sign extension, so bytes 0x80 and above become chars 0xFF80
     * and up; slots beyond the bytes actually read get 0.
     */
    private int readChars(char[] cData) throws IOException {
        byte[] bData = new byte[cData.length];
        int rd = this.raf.read(bData);
        for (int i = 0; i < cData.length; i++) {
            cData[i] = (char) bData[i];
        }
        return rd;
    }

    private short readShort() throws IOException {
        short result = this.raf.readShort();
        // result is sign-extended to int, and the masks keep only its two low bytes; e.g. 0x1234
        // becomes 0x3412.
        return swapBytes ? (short) ((result & 0xFF) << 8 | (result & 0xFF00) >>> 8) : result;
    }

    private int readInt() throws IOException {
        int result = this.raf.readInt();
        // E.g. file bytes 01 02 03 04 read as 0x01020304 and swap to 0x04030201; the unsigned
        // shifts stop the top byte from sign-extending.
        return this.swapBytes ? (result & 0xFF) << 24 | (result & 0xFF00) << 8 | (result & 0xFF0000) >>> 8 | (result & 0xFF000000) >>> 24 : result;
    }

    private void readInts(@NonNull int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = this.readInt();
        }
    }

    /**
     * Seeks back after reading, so the next read sees the same four bytes.
     */
    private int peekInt() throws IOException {
        final long position = this.raf.getFilePointer();
        int result = this.readInt();
        this.raf.seek(position);
        return result;
    }

    private long readLong() throws IOException {
        if (this.swapBytes) {
            this.raf.readFully(this.buffer, 0, 8);
            // Assembles the bytes least significant first; buffer[7] needs no mask because its
            // sign bits are shifted past bit 63.
            return (((long) this.buffer[7] << 56) |
                    (((long) this.buffer[6] & 0xff) << 48) |
                    (((long) this.buffer[5] & 0xff) << 40) |
                    (((long) this.buffer[4] & 0xff) << 32) |
                    (((long) this.buffer[3] & 0xff) << 24) |
                    (((long) this.buffer[2] & 0xff) << 16) |
                    (((long) this.buffer[1] & 0xff) << 8) |
                    (((long) this.buffer[0] & 0xff)));
        } else {
            return this.raf.readLong();
        }
    }

    private int readBytesRange(byte[] data, int offset, int size) throws IOException {
        return this.raf.read(data, offset, size);
    }

    private long getPosition() throws IOException {
        return this.raf.getFilePointer();
    }

    private File getFile() {
        return this.file;
    }

    private FileChannel getChannel() {
        return this.raf.getChannel();
    }

    private long getLength() throws IOException {
        return this.raf.length();
    }

    private void addChild(EndianFileReader child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    /**
     * The file is closed first and a failure there is only logged, so the children are still
     * closed.
     */
    @Override
    public void close() {
        try {
            this.raf.close();
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        if (this.children != null) {
            for (EndianFileReader child : this.children) {
                child.close();
            }
        }
    }
}
