package cj.mobile.wm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the key of a download, the MD5 of its
 * address in hex, fit for a file name.
 */
public class UrlUtils {
    public static String toKey(String url) {
        if (url == null) {
            return null;
        }
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
