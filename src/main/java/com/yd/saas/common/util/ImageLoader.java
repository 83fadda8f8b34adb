/*
 * Downloads an image with an HTTP GET through AdHttpUtils and turns the bytes into a Bitmap or
 * Drawable inside the response callback. The result, or a YdError, is handed to DeviceUtil.postUI.
 * The public methods differ only in the converter they pass to loadImageBytes. The drawable
 * variant checks the header for GIF data and builds an animated drawable. The failure callback is
 * optional everywhere, and every error carries code 20405.
 */
package com.yd.saas.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.arch.core.util.Function;

import com.android.general.media.gif.FrameSequence;
import com.android.general.media.gif.FrameSequenceDrawable;
import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.http.HttpCallbackBytesListener;
import com.yd.saas.config.utils.DeviceUtil;

import java.util.Arrays;

public class ImageLoader {

    public static void loadImage(String imgUrl, ImageView imageView) {
        // An empty URL or a missing view is ignored with no error reported.
        if (TextUtils.isEmpty(imgUrl) || imageView == null) {
            return;
        }
        loadImageBitmap(imgUrl, bitmap -> imageView.setImageBitmap(bitmap));
    }

    public static void loadImageBitmap(String imgUrl, Consumer<Bitmap> load) {
        loadImageBitmap(imgUrl, load, null);
    }

    public static void loadImageBitmap(String imgUrl, Consumer<Bitmap> load, Consumer<YdError> onFail) {
        loadImageBytes(imgUrl, load, onFail, ImageUtils::byteArrayToBitmap);
    }

    /**
     * An empty URL fails at once on the caller's thread without a request; every other outcome is
     * posted through DeviceUtil.postUI. load is called without a null check, so it must be
     * non-null whenever conversion can succeed.
     */
    private static <T> void loadImageBytes(String imgUrl, Consumer<T> load, Consumer<YdError> onFail, Function<byte[], T> function) {
        if (TextUtils.isEmpty(imgUrl)) {
            if (onFail != null) {
                onFail.accept(YdError.create(20405, "imgUrl is empty"));
            }
            return;
        }
        AdHttpUtils.getInstance().doGet(imgUrl, new HttpCallbackBytesListener() {

            @Override
            public void onError(Exception e) {
                if (onFail != null) {
                    DeviceUtil.postUI(() -> onFail.accept(YdError.create(20405,
                            "NetWork Exception:" + e.getMessage())));
                }
            }

            @Override
            public void onSuccess(byte[] response) {
                try {
                    if (response == null) {
                        if (onFail != null) {
                            DeviceUtil.postUI(() -> onFail.accept(new YdError(20405, "response is null")));
                        }
                        return;
                    }
                    // The converter runs in the network callback before anything is posted, so
                    // decoding stays out of the posted task. A null result is reported as img load
                    // is null, and an exception falls to the catch below.
                    T t = function.apply(response);
                    DeviceUtil.postUI(() -> {
                        if (t != null) {
                            load.accept(t);
                        } else {
                            if (onFail != null) {
                                onFail.accept(YdError.create(20405, "img load is null"));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onFail != null) {
                        DeviceUtil.postUI(() -> onFail.accept(YdError.create(20405,
                                "img load Exception:" + e.getMessage())));
                    }
                }

            }
        });
    }

    public static void loadImageDrawable(String imgUrl, Consumer<Drawable> load) {
        loadImageDrawable(imgUrl, load, null);
    }

    public static void loadImageDrawable(String imgUrl, Consumer<Drawable> load, Consumer<YdError> onFail) {
        loadImageBytes(imgUrl, load, onFail, bytes -> {
            Drawable drawable = null;
            // Taking at most ten bytes keeps copyOfRange in bounds for short payloads. An empty
            // payload gives an empty header, no detected type, and the non-GIF path.
            int length = Math.min(bytes.length, 10);
            byte[] gifHead = Arrays.copyOfRange(bytes, 0, length);
            String mimeType = FileTypeUtils.getFileType(gifHead);
            // Compares against the literal that getFileType returns for GIF headers, which equals
            // FILE_TYPE_GIF.
            if ("gif".equals(mimeType)) {
                try {
                    FrameSequenceDrawable sequenceDrawable = new FrameSequenceDrawable(FrameSequence.decodeByteArray(bytes));
                    sequenceDrawable.setLoopBehavior(2);
                    drawable = sequenceDrawable;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A GIF that fails to decode returns null, which loadImageBytes reports as img
                    // load is null; the static decoder is not tried.
                    return null;
                }
            } else {
                drawable = ImageUtils.byteArrayToDrawable(bytes);
            }
            return drawable;
        });
    }
}
