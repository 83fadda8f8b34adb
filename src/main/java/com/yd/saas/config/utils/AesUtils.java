/*
 * Wraps the JCA Cipher for AES with string-friendly overloads that fill in missing arguments and
 * delegate to one worker per direction and encoding. The Base64 path runs through the byte-array
 * decrypt and encrypt methods plus Base64Utils, and the hex path runs through
 * decryptHex/encryptHex with parseHexStr2Byte and parseByte2HexStr. One-argument overloads use the
 * class default key, IV and transformation, while two-argument overloads pass a null IV. Failures
 * are printed and returned as null or an empty string instead of being thrown.
 */
package com.yd.saas.config.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public class AesUtils {
    /**
     * Default transformation for overloads that are not given one; only encrypt2 uses ALGORITHM2.
     */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM2 = "AES/ECB/PKCS5Padding";
    /**
     * Default key and IV, used only by the one-argument decrypt, decryptHex, encrypt and
     * encryptHex and turned into UTF-8 bytes where they are used.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "ABCDEF1234567890";

    public static String decrypt(String sSrc) {
        return decrypt(sSrc, KEY, IV, ALGORITHM);
    }

    public static String decrypt(String sSrc, String key) {
        return decrypt(sSrc, key, ALGORITHM);
    }

    /**
     * The parameter named ALGORITHM shadows the class constant, so the caller's transformation is
     * passed on, together with a null IV.
     */
    public static String decrypt(String sSrc, String key, String ALGORITHM) {
        return decrypt(sSrc, key, null, ALGORITHM);
    }

    public static String decrypt(String sSrc, String key, String iv, String ALGORITHM) {
        byte[] ivData = iv!=null?iv.getBytes(StandardCharsets.UTF_8):null;
        try {
            // When the byte worker fails it returns null, requireNonNull turns that into a
            // NullPointerException, and the catch maps it to "", so this overload gives an empty
            // string rather than null on failure.
            return new String(Objects.requireNonNull(AesUtils.decrypt(Base64Utils.safeUrlBase64Decode(sSrc), key.getBytes(StandardCharsets.UTF_8), ivData,ALGORITHM)), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String sSrc, byte[] keyData, String ALGORITHM) {
        try {
            return new String(Objects.requireNonNull(decrypt(Base64Utils.safeUrlBase64Decode(sSrc), keyData,null,  ALGORITHM)), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Core decrypt worker: builds an AES key from the raw bytes and returns the plaintext bytes,
     * or null after printing the trace if the key, transformation, IV or padding is rejected.
     */
    public static byte[] decrypt(byte[] sSrc, byte[] keyData, byte[] ivData, String ALGORITHM) {
        try {

            SecretKeySpec key1 = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // An IV is given to init only when one was passed; ECB transformations take none, so
            // they need the key-only branch.
            if(ivData!=null){
                cipher.init(Cipher.DECRYPT_MODE, key1,new IvParameterSpec(ivData));
            }else {
                cipher.init(Cipher.DECRYPT_MODE, key1);
            }
            return cipher.doFinal(sSrc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptHex(String sSrc) {
        return decryptHex(sSrc, KEY, IV, ALGORITHM);
    }

    public static String decryptHex(String sSrc, String key) {
        return decryptHex(sSrc, key, ALGORITHM);
    }

    public static String decryptHex(String sSrc, String key, String ALGORITHM) {
        return decryptHex(sSrc, key, null, ALGORITHM);
    }

    /**
     * Unlike the Base64 overloads, this returns null on failure, including malformed hex, and
     * builds the result with the platform default charset.
     */
    public static String decryptHex(String sSrc, String key, String iv, String ALGORITHM) {
        try {

            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            if(iv != null) {
                byte[] ivData = iv.getBytes(StandardCharsets.UTF_8);
                cipher.init(Cipher.DECRYPT_MODE, key1,new IvParameterSpec(ivData));
            }else {
                cipher.init(Cipher.DECRYPT_MODE, key1);
            }
            byte[] ret = cipher.doFinal(parseHexStr2Byte(sSrc));
            return new String(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     */
    public static String encrypt(String sSrc) {
        return encrypt(sSrc, KEY, IV, ALGORITHM);
    }

    public static String encrypt(String sSrc, String key) {
        return encrypt(sSrc, key, ALGORITHM);
    }

    public static String encrypt(String sSrc, String key, String ALGORITHM) {
        return encrypt(sSrc, key, null, ALGORITHM);
    }

    public static String encrypt(String sSrc, String key, String iv, String ALGORITHM) {
        byte[] ivData = null;
        if(iv!=null) ivData = iv.getBytes(StandardCharsets.UTF_8);
        return encrypt(sSrc.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8), ivData,ALGORITHM);
    }

    /**
     * Encrypt worker: the ciphertext goes through Base64Utils.safeUrlBase64Encode, and any failure
     * gives null.
     */
    public static String encrypt(byte[] sSrc, byte[] keyData, byte[] ivData, String ALGORITHM) {
        try {
            SecretKeySpec key1 = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            if(ivData != null) {
                cipher.init(Cipher.ENCRYPT_MODE, key1,new IvParameterSpec(ivData));
            }else {
                cipher.init(Cipher.ENCRYPT_MODE, key1);
            }
            byte[] encrypted = cipher.doFinal(sSrc);
            return Base64Utils.safeUrlBase64Encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fixed to ALGORITHM2 with no IV; after encoding, '+' and '/' become '-' and '_' and every '='
     * is dropped, so the output has no padding.
     */
    public static String encrypt2(String sSrc, String key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM2);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] b = cipher.doFinal(sSrc.getBytes(StandardCharsets.UTF_8));
            return Base64Utils.safeUrlBase64Encode(b).replace('+','-').replace('/', '_').replaceAll("=","");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptHex(String sSrc) {
        return encryptHex(sSrc, KEY, IV, ALGORITHM);
    }

    public static String encryptHex(String sSrc, String key) {
        return encryptHex(sSrc, key, ALGORITHM);
    }

    public static String encryptHex(String sSrc, String key, String ALGORITHM) {
        return encryptHex(sSrc, key, null, ALGORITHM);
    }

    /**
     * Hex form of encrypt: the plaintext is read as UTF-8 and the ciphertext is returned as
     * uppercase hex, or null on failure.
     */
    public static String encryptHex(String sSrc, String key, String iv, String ALGORITHM) {
        try {
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            if(iv != null) {
                byte[] ivData = iv.getBytes(StandardCharsets.UTF_8);
                cipher.init(Cipher.ENCRYPT_MODE, key1,new IvParameterSpec(ivData));
            }else {
                cipher.init(Cipher.ENCRYPT_MODE, key1);
            }
            byte[] ret = cipher.doFinal(sSrc.getBytes(StandardCharsets.UTF_8));
            return parseByte2HexStr(ret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF keeps negative bytes in 0..255, and single digits get a leading
            // zero, so {10, -1} gives "0A" then "FF", that is "0AFF".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Inverse of parseByte2HexStr for either letter case: empty input gives null, an odd trailing
     * character is ignored, and a non-hex character makes parseInt throw NumberFormatException.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            // Joins the two nibbles, e.g. "1F" gives 1*16+15 = 31; the cast wraps values above
            // 127, so "FF" becomes -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
