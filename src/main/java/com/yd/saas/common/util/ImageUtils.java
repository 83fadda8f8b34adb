/*
 * Helpers that turn raw image bytes into a Bitmap or a Drawable, and that show a cheap blur of a
 * bitmap drawable in an ImageView.
 */
package com.yd.saas.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * Null for bytes that are no image.
     */
    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        // A null array returns before decodeByteArray, which would otherwise read its length.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Drawable byteArrayToDrawable(byte[] bytes) {
        Bitmap bitmap = byteArrayToBitmap(bytes);
        // The system Resources set the drawable's density from the system display metrics, not the
        // app's.
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Shows a blurred copy of the drawable (scaled down to a sixteenth and back up, filtered).
     */
    public static void setBlurImage(ImageView view, Drawable drawable) {
        // Drawables that carry no bitmap, such as colors or vectors, are shown unblurred.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            view.setImageDrawable(drawable);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Math.max(1, …) keeps a side of an image under 16 px from shrinking to 0; for example,
        // 1080×40 becomes 67×2 and is then scaled back to 1080×40.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        view.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true));
    }
}
