package com.ixvovo.openadsdk.download;

import android.graphics.Bitmap;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): gets an image that the SDK's image loader
 * fetched. The loader hands it in through deliver(), on the main thread.
 */
public class ImageDownloadListener {
    protected void onSuccess(Bitmap bitmap) {
    }

    public final void deliver(Bitmap bitmap) {
        onSuccess(bitmap);
    }
}
