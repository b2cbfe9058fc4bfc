/*
 * Wraps javax.crypto AES encryption and decryption, with conversions between bytes and hex text.
 * cipher() does all the crypto work: the encrypt and decrypt helpers call it with "AES" as the key
 * algorithm and a transformation chosen by the caller, while encryptToHex and decryptFromHex add a
 * byte-to-hex or hex-to-byte step around it. cipher() catches every failure, so callers get null,
 * or an empty string on the hex-encoding path. Hex parsing accepts either letter case and pads
 * odd-length input with a leading zero.
 */
package com.seltatra.billing.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * AES解密
     * @param content 待解密数据
     * @param key 密钥
     * @param trasformation 加密模式
     * @param iv 初始向量
     * @return 解密结果
     */
    private static byte[] decryptAes(byte[] content, byte[] key,
                        String trasformation, byte[] iv) {
        // Passes isEncrypt as false; "AES" only names the key algorithm, while trasformation
        // selects the mode and padding.
        return cipher(content, key, "AES", trasformation, iv, false);
    }

    /**
     * AES加密
     * @param content 待加密数据
     * @param key 密钥
     * @param trasformation 加密模式
     * @param iv 初始向量
     * @return 加密结果
     */
    private static byte[] encryptAes(byte[] content, byte[] key,
                     String trasformation, byte[] iv) {
        return cipher(content, key, "AES", trasformation, iv, true);
    }

    /**
     * 加解密操作
     * @param content 待操作数据
     * @param key 密钥
     * @param algorithm 算法
     * @param trasformation 加密模式
     * @param iv 初始向量
     * @param isEncrypt 标记加密或解密
     * @return 加解密结果
     */
    private static byte[] cipher(byte[] content, byte[] key, String algorithm,
                    String trasformation, byte[] iv, boolean isEncrypt) {
        // Null or empty content or key returns null before any Cipher is created, which is the
        // same null a crypto failure returns.
        if (content == null || content.length == 0 || key == null
                || key.length == 0) {
            return null;
        }
        try {
            // The key bytes are used as given; AES accepts 16, 24 or 32 bytes, and any other
            // length fails at init and ends in the catch below.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(trasformation);
            int opsMode = isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            // A null or empty IV initializes the cipher without an IvParameterSpec, for
            // transformations that take no IV.
            if (iv == null || iv.length == 0) {
                cipher.init(opsMode, secretKeySpec);
            } else {
                cipher.init(opsMode, secretKeySpec, new IvParameterSpec(iv));
            }
            byte[] data = cipher.doFinal(content);
            return data;
        } catch (Throwable e) {
             // Any failure, such as an unknown transformation, a bad key or bad padding, is
             // printed and becomes the null returned below.
             e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断字符串是否空
     * @param str 待判断字符串
     * @return true空串false非空串
     */
    private static boolean isBlank(final String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        // An empty string skips the loop and counts as blank, and so does text made only of
        // whitespace.
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 十六进制转bytes
     * @param hexString 待转十六进制字符串
     * @return bytes转换结果
     */
    private static byte[] hexToBytes(String hexString) {
        if ( isBlank(hexString)) {
            return null;
        }
        int len = hexString.length();
        // Odd-length input is padded at the front: "ABC" becomes "0ABC", which gives the bytes
        // 0x0A and 0xBC.
        if (len % 2 != 0) {
            hexString = "0" + hexString;
            len = len + 1;
        }
        // Upper-casing the text lets hexCharToInt accept a to f as well.
        char[] hexBytes = hexString.toUpperCase().toCharArray();
        byte[] ret = new byte[len >> 1];
        for (int i = 0; i < len; i += 2) {
            // Each pair of characters makes one byte, high nibble first: "7F" gives (7 << 4) | 15
            // = 127, stored at index i / 2.
            ret[i >> 1] = (byte) ((hexCharToInt(hexBytes[i]) << 4) | hexCharToInt(hexBytes[i+1]));
        }
        return ret;
    }

    /**
     * bytes转十六进制
     * @param bytes 待转字节数组
     * @return 十六进制转换结果
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = bytes.length;
        if (length <= 0) {
            return "";
        }
        char[] chars = new char[length << 1];
        for (int i = 0, j = 0; i < length; i++) {
            // Masking after the shift removes sign extension: byte 0xC5 (-59) >> 4 is -4, and -4 &
            // 0xf is 12, which gives 'C'; the low nibble gives '5'.
            chars[j++] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            chars[j++] = HEX_DIGITS[ bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /** 十六进制对应字符 */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /** 十六进制转整数 */
    private static int hexCharToInt(char c) {
        // Only digits and upper-case A to F are valid here; callers upper-case their text first,
        // so lower-case input still parses.
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return  c - 'A' +10;
        }
        // Any other character, such as 'G' or a space, stops the whole conversion with this
        // unchecked exception.
        throw new IllegalArgumentException();
    }

    /**
     * 加密数据并转hex
     * @param data 待加密数据
     * @param key 密钥
     * @param trasformation 加密模式
     * @param iv 初始向量
     * @return 加密结果的十六进制字符串
     */
    private static String encryptToHex(byte[] data, byte[] key,
                    String trasformation, byte[] iv) {
        // Always encrypts with "AES" as the key algorithm; a null result from cipher() becomes an
        // empty string here, not null.
        byte[] encryptedBytes = cipher(data, key, "AES", trasformation, iv, true);
        if (encryptedBytes == null) {
            return "";
        }
        int length = encryptedBytes.length;
        if (length <= 0) {
            return "";
        }
        // Uses the same encoding as bytesToHex, two upper-case digits per byte, so 16 cipher bytes
        // give 32 characters.
        char[] chars = new char[length << 1];
        for (int i = 0, j = 0; i < length; i++) {
            chars[j++] = HEX_DIGITS[(encryptedBytes[i] >> 4) & 0xf];
            chars[j++] = HEX_DIGITS[ encryptedBytes[i] & 0xf];
        }
        return new String(chars);
    }

    /** 十六进制字符串解密 */
    private static byte[] decryptFromHex(String data, byte[] key,
                    String trasformation, byte[] iv) {
        // Blank input returns null without attempting decryption.
        if ( isBlank(data)) {
            return null;
        }
        int len = data.length();
        // Parsed the same way as in hexToBytes: odd lengths get a leading zero, and a non-hex
        // character throws IllegalArgumentException before any decryption.
        if (len % 2 != 0) {
            data = "0" + data;
            len = len + 1;
        }
        char[] hexBytes = data.toUpperCase().toCharArray();
        byte[] dataBytes = new byte[len >> 1];
        for (int i = 0; i < len; i += 2) {
            dataBytes[i >> 1] = (byte) ((hexCharToInt(hexBytes[i]) << 4) | hexCharToInt(hexBytes[i+1]));
        }
        // Decryption failures, including a wrong key or bad padding, come back from cipher() as
        // null.
        return cipher(dataBytes, key, "AES", trasformation, iv, false);
    }

}
