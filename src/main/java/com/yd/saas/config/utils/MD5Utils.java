/*
 * Hashes strings or bytes with MD5 and renders the digest as hex: MD52 gives uppercase digits and
 * null on failure, while getMD5 gives lowercase digits and an empty string on empty input or
 * failure.
 */
package com.yd.saas.config.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

@SuppressWarnings("unused")
public class MD5Utils {
    public static String MD52(String text) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] input = text.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            byte[] digest = messageDigest.digest();
            int length = digest.length;
            char[] result = new char[length * 2];
            int pos = 0;
            for (int index = 0; index < length; index++) {
                int value = digest[index];
                int next = pos + 1;
                // The unsigned shift takes the high nibble, e.g. 0x1A (26) gives 26>>>4 = 1, so
                // '1', and 26 & 0xF = 10, so 'A'; pos moves two places per byte.
                result[pos] = hexDigits[(0xF & value >>> 4)];
                pos = next + 1;
                result[next] = hexDigits[(value & 0xF)];
            }
            String str = new String(result);
            return str;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getMD5(String content) {
        // TextUtils.isEmpty is true for null as well as "", so both return "" without hashing.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return getMD5(content.getBytes());
    }

    public static String getMD5(byte[] source) {
        String s = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] tmp = digest.digest(source);
            final StringBuilder sb = new StringBuilder(tmp.length * 2);
            for (byte b : tmp) {
                int tem = b & 0xFF;
                // Values below 16 get a leading zero so every byte takes two digits, e.g. 0x0A
                // becomes "0a".
                if (tem < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(tem));
            }
            s = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
