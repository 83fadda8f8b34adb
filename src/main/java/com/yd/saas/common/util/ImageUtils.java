package com.yd.saas.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * Null for bytes that are no image.
     */
    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Drawable byteArrayToDrawable(byte[] bytes) {
        Bitmap bitmap = byteArrayToBitmap(bytes);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
