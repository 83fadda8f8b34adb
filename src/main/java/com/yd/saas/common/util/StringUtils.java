package com.yd.saas.common.util;

public class StringUtils {

    /**
     * The decimal number in the text, or 0 where the text is none.
     */
    public static int strToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
