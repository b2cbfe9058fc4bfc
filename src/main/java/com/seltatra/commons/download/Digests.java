/*
 * Computes SHA-1, MD5 and Adler32 checksums over whole byte arrays, byte arrays from an offset,
 * encoded strings and files, returning raw digest bytes, hex strings or Adler32 values as longs.
 * Hex and string variants convert through BinaryUtils and delegate to the byte-array methods. File
 * variants stream the file in 1024-byte chunks into a fresh MessageDigest or Adler32, so the whole
 * file is never held in memory. Each call creates its own digest object and nothing is shared
 * between calls. A missing algorithm is rethrown unchecked as GaiaRuntimeException, while read
 * errors surface as IOException.
 */
package com.seltatra.commons.download;

import android.util.Log;

import com.seltatra.commons.exception.BadStrEncodeException;
import com.seltatra.commons.exception.GaiaRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Adler32;

/**
 * SHA-1, MD5 and Adler32 digest helpers.
 */
public class Digests {
    /**
     * Algorithm names handed to MessageDigest.getInstance; every SHA-1 and MD5 method looks its
     * digest up by these constants.
     */
    public static final String SHA1_ALGORITHM = "SHA-1";
    public static final String MD5_ALGORITHM  = "MD5";

    /**
     * Log tag, used only when md5StringHexSafe swallows a failure.
     */
    private static final String TAG = "j";

    /**
     * Calculate SHA1 hash of {@code file} and return it as a hex string
     */
    private static String sha1FileHex(File file) throws IOException {
        return BinaryUtils.bytesToHex(sha1FileBytes(file));
    }

    /**
     * Calculate SHA1 hash of the encoded bytes of {@code string} and return it as a hex string
     */
    private static String sha1StringHex(String string) throws BadStrEncodeException {
        // Offset 0 makes this hash the entire encoded string.
        return BinaryUtils.bytesToHex(sha1BytesFromOffset(BinaryUtils.stringToBytes(string), 0));
    }

    private static String sha1StringHexWithCharset(String string, Charset charset) throws BadStrEncodeException {
        return BinaryUtils.bytesToHex(sha1BytesFromOffset(BinaryUtils.stringToBytes(string, charset), 0));
    }

    private static String sha1BytesHex(byte[] bytes) {
        return BinaryUtils.bytesToHex(sha1BytesFromOffset(bytes, 0));
    }

    /**
     * Calculate SHA1 hash of {@code file} and return hash result
     */
    private static byte[] sha1FileBytes(File file) throws IOException {
        try {
            MessageDigest md  = MessageDigest.getInstance(SHA1_ALGORITHM);
            InputStream   fis = new FileInputStream(file);
            byte[]        dataBytes = new byte[1024];
            int           nread;
            // The loop stops when read returns -1 at end of file, so an empty file gets no update
            // and yields the SHA-1 of zero bytes.
            while ((nread = fis.read(dataBytes)) > 0) {
                md.update(dataBytes, 0, nread);
            }
            fis.close();
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is checked, so it is wrapped in an unchecked exception and
            // callers only have to declare IOException.
            throw new GaiaRuntimeException(e);
        }
    }

    /**
     * Calculate SHA1 hash of {@code bytes} and return hash result
     */
    private static byte[] sha1Bytes(byte[] bytes) {
        return sha1BytesFromOffset(bytes, 0);
    }

    /**
     * Calculate SHA1 hash of {@code bytes} at {@code offset} to the end of the list and return hash
     * result
     */
    public static byte[] sha1BytesFromOffset(byte[] bytes, int offset) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance(SHA1_ALGORITHM);
            // Hashes bytes from offset up to the end, e.g. offset 4 on a 10-byte array covers the
            // last 6 bytes. An offset equal to the length hashes nothing, and a negative or larger
            // offset makes update throw.
            sha1.update(bytes, offset, bytes.length - offset);
            return sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new GaiaRuntimeException(e);
        }
    }

    /**
     * Calculate MD5 hash of {@code file} and return it as a hex string
     */
    private static String md5FileHex(File file) throws IOException {
        return BinaryUtils.bytesToHex(md5FileBytes(file));
    }

    /**
     * Calculate MD5 hash of the encoded bytes of {@code string} and return it as a hex string
     */
    public static String md5StringHex(String string) throws BadStrEncodeException {
        return BinaryUtils.bytesToHex(md5Bytes(BinaryUtils.stringToBytes(string)));
    }

    /**
     * Never throws: any Throwable, including the wrapped algorithm error, is logged and null is
     * returned instead, so callers must check for null.
     */
    public static String md5StringHexSafe(String string) {
        try {
            return md5StringHex(string);
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }
        return null;
    }

    /**
     * Calculate MD5 hash of the bytes of {@code string}'s encoded bytes based on {@code charset} and return it as a hex string
     */
    private static String md5StringHexWithCharset(String string, Charset charset)
            throws BadStrEncodeException {
        return BinaryUtils.bytesToHex(md5Bytes(BinaryUtils.stringToBytes(string, charset)));
    }

    /**
     * Calculate MD5 hash of {@code bytes} and return it as a hex string
     */
    public static String md5BytesHex(byte[] bytes) {

        // Always hashes the whole array, because md5Bytes has no offset.
        return BinaryUtils.bytesToHex(md5Bytes(bytes));
    }

    /**
     * Calculate MD5 hash of {@code file} and return it as a byte array
     */
    private static byte[] md5FileBytes(File file) throws IOException {
        try {
            MessageDigest md  = MessageDigest.getInstance(MD5_ALGORITHM);
            InputStream   fis = new FileInputStream(file);
            byte[]        dataBytes = new byte[1024];
            int           nread;
            while ((nread = fis.read(dataBytes)) > 0) {
                // Same chunked loop as sha1FileBytes; only the algorithm differs.
                md.update(dataBytes, 0, nread);
            }
            fis.close();
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new GaiaRuntimeException(e);
        }
    }


    /**
     * Calculate MD5 hash of {@code bytes} and return it as a byte array
     */
    private static byte[] md5Bytes(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
            // update(bytes) feeds the full array in one call, with no offset or length.
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new GaiaRuntimeException(e);
        }
    }

    /**
     * Calculate Adler32 hash of {@code bytes} and return it as byte array
     */
    private static byte[] adler32Bytes(byte[] bytes) {
        return adler32BytesFromOffset(bytes, 0);
    }

    /**
     * Calculate Adler32 hash of {@code bytes} at {@code offset} to the end of the list and return it as
     * byte array
     */
    public static byte[] adler32BytesFromOffset(byte[] bytes, int offset) {
        // The Adler32 value is a long whose significant part is the low 32 bits; its byte layout
        // depends on BinaryUtils.longToBytes.
        return BinaryUtils.longToBytes(adler32ValueFromOffset(bytes, offset));
    }

    /**
     * Calculate a Adler32 hash of {@code file} and return it as a byte array
     */
    private static byte[] adler32FileBytes(File file) throws IOException {
        final Adler32 adler32  = new Adler32();
        InputStream   fis      = new FileInputStream(file);
        byte[]        dataBytes = new byte[1024];
        int           nread;
        while ((nread = fis.read(dataBytes)) > 0) {
            // Streams the file in the same 1024-byte chunks as the digest methods, giving the same
            // result as adler32BytesFromOffset on the file's bytes at offset 0.
            adler32.update(dataBytes, 0, nread);
        }
        fis.close();
        return BinaryUtils.longToBytes(adler32.getValue());
    }

    /**
     * Calculate a Adler32 hash of {@code bytes} as a long
     */
    private static long adler32Value(byte[] bytes) {
        return adler32ValueFromOffset(bytes, 0);
    }

    /**
     * Calculate a Adler32 hash of {@code bytes} at {@code offset} to the end of the list as a long
     */
    private static long adler32ValueFromOffset(byte[] bytes, int offset) {
        Adler32 adler32 = new Adler32();
        // Takes the same offset range as sha1BytesFromOffset. With no input bytes the Adler32
        // value is 1, not 0.
        adler32.update(bytes, offset, bytes.length - offset);
        return adler32.getValue();
    }

    /**
     * Calculate a Adler32 hash of {@code file} as a long
     */
    private static long adler32FileValue(File file) throws IOException {
        Adler32     adler32 = new Adler32();
        InputStream fis = new FileInputStream(file);
        byte[]      dataBytes = new byte[1024];
        int         nread;
        while ((nread = fis.read(dataBytes)) > 0) {
            adler32.update(dataBytes, 0, nread);
        }
        fis.close();
        // Returns the checksum as an unsigned 32-bit value in a long, in the range 0 to 2^32-1.
        return adler32.getValue();
    }

}
