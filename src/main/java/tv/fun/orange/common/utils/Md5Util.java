/*
 * Hashes files and strings with MessageDigest and renders each digest as hex text through the
 * hexChars table. md5File reuses the shared static digest, whose digest call resets it for the
 * next file, while md5String creates a fresh instance on each call. md5Salted appends a key
 * obtained from JniMd5Util for the given key type before hashing, except for KEY_TYPE_ORI.
 */
package tv.fun.orange.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tv.fun.orange.orangesignutils.JniMd5Util;

/**
 * Md5 Utility class with hexadecimal output formatting
 *  
 */
public class Md5Util {
    /**
     * Shared by md5File only; it stays null if the algorithm lookup fails.
     */
    protected static MessageDigest digest = null;
    /**
     * Indexed by nibble values 0 to 15 in appendHexByte.
     */
    protected static char[] hexChars = {};
    static {
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The key type that leaves text unsalted; every other type is passed to JniMd5Util.getMd5Key.
     */
    public static final int KEY_TYPE_ORI = -1;
    public static final int KEY_TYPE_MD5 = 0;
    public static final int KEY_TYPE_FAV = 1;
    public static final int KEY_TYPE_SIGN = 2;
    public static final int KEY_TYPE_ANCHOR = 3;
    public static final int KEY_TYPE_SALT = 4;
    public static final int KEY_TYPE_VIP = 5;
    public static final int KEY_AD_SIGN = 6;
    public static final int KEY_TYPE_PHONE_LOGIN = 7;
    public static final int KEY_TYPE_MAC_LOGIN = 8;

    /**
     * 获取文件的md5
     * @param file  文件名
     * @return md5字符串
     * @throws IOException
     */
    public static String md5File(File file) throws IOException {
        // Reads in 1024-byte chunks; digest() both finishes the hash and resets the shared digest.
        InputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        while ((numRead = fis.read(buffer)) > 0) {
            digest.update(buffer, 0, numRead);
        }
        fis.close();
        return toHex(digest.digest());
    }

    /**
     * 将byte字节转换成hex
     * @param bytes 字节数组
     * @return Hex的字符串
     */
    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * 将byte字节转换成hex
     * @param bytes 字节数组
     * @param start 开始索引
     * @param length 长度
     * @return Hex的字符串
     */
    private static String toHex(byte[] bytes, int start, int length) {
        // Each byte becomes two characters, so the buffer is sized length * 2.
        StringBuffer sb = new StringBuffer(length * 2);
        final int end = start + length;
        for (int i = start; i < end; i++) {
            appendHexByte(bytes[i], sb);
        }
        return sb.toString();
    }

    /**
     * 为hex添加一个字节 
     * @param b
     * @param sb
     */
    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking with 0xF0 before shifting clears the sign bits of the promoted byte: for b = -89
        // (0xA7) the high index is 0xA0 >> 4 = 10 and the low index is 7.
        char upperCase = hexChars[(b & 0xF0) >> 4];
        char lowerCase = hexChars[b & 0x0F];
        sb.append(upperCase);
        sb.append(lowerCase);
    }

    /**
     * The salt is appended, not prepended, so the hashed input is the text followed by the key.
     */
    public static String md5Salted(String text, int keyType) {
        if (keyType != KEY_TYPE_ORI) {
            text += getSaltKey(keyType);
        }
        return md5String(text);
    }

    public static String getSaltKey(int keyType) {
        return JniMd5Util.getMd5Key(keyType);
    }

    /**
     * Encodes with the platform default charset; returns null for null text or when hashing
     * throws.
     */
    public static String md5String(String text) {
        String resultStr = null;
        if (text != null) {
            MessageDigest md5digest = null;
            try {
                md5digest = MessageDigest.getInstance("");
                md5digest.update(text.getBytes());
                resultStr = toHex(md5digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }
}
