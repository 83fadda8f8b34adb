/*
 * Guesses a file's format from its leading bytes. A File or stream is read for its first ten
 * bytes, those bytes become an upper-case hex string, and fixed hex prefixes map to jpg, png, gif,
 * bmp, mp3 or wav. An unknown header or any exception gives an empty string, not null.
 */
package com.yd.saas.common.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileTypeUtils {

    public static final String FILE_TYPE_JPEG = "jpg";
    public static final String FILE_TYPE_PNG = "png";
    public static final String FILE_TYPE_GIF = "gif";
    public static final String FILE_TYPE_BMP = "bmp";
    public static final String FILE_TYPE_MP3 = "mp3";
    public static final String FILE_TYPE_WAV = "wav";

    /**
     * 根据文件流判断文件类型
     * 读取文件头解决办法
     */
    public static String getFileType(File file) {
        String value = "";
        // try-with-resources closes the file even when reading fails; on an exception, value stays
        // empty.
        try (FileInputStream is = new FileInputStream(file)) {
            value = getFileType(is);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 根据文件流判断文件类型
     * 读取文件头解决办法
     */
    public static String getFileType(InputStream is) {
        String value = "";
        // Closing the buffered wrapper also closes the caller's stream, so that stream can't be
        // read after this call.
        try (BufferedInputStream bis = new BufferedInputStream(is)) {
            byte[] b = new byte[10];
            // The count read isn't checked, and slots it doesn't fill stay zero. A stream shorter
            // than ten bytes therefore still gives a 20-character hex string.
            bis.read(b, 0, b.length);
            value = getFileType(b);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    public static String getFileType(byte[] b) {
        String fileTypeHex = bytesToHexString(b);
        String value = "";
        if (!TextUtils.isEmpty(fileTypeHex)) {
            // Checks run in order and the first matching prefix wins. Null or empty input makes
            // the hex string null, which isEmpty treats as empty, so the result is blank. For
            // example, a header starting 89 50 4E 47 gives png.
            if (fileTypeHex.startsWith("FFD8FF"))
                value = FILE_TYPE_JPEG;
            else if (fileTypeHex.startsWith("89504E47"))
                value = FILE_TYPE_PNG;
            else if (fileTypeHex.startsWith("47494638") || fileTypeHex.startsWith("47494639")) {
                value = FILE_TYPE_GIF;
            } else if (fileTypeHex.startsWith("424D")) {
                value = FILE_TYPE_BMP;
            } else if (fileTypeHex.startsWith("494433")
                    || fileTypeHex.startsWith("FFFB")
                    || fileTypeHex.startsWith("FFF3")
                    || fileTypeHex.startsWith("FFF2")) {
                value = FILE_TYPE_MP3;
            } else if (fileTypeHex.startsWith("52494646")) {
                value = FILE_TYPE_WAV;
            }
        }
        return value;
    }


    /**
     * 根据 byte 数组，生成文件 16 进制头字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte into 0 to 255, so -1 becomes 255, written ff. A value
            // below 16, such as 10, gives a, which is padded to 0a. Upper-casing then yields FF
            // and 0A.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();

    }
}
