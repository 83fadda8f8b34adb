// Stand-in for the framesequence GIF library (com.android.general.media.gif, not served by the registry): hands the
// decoding on to Glide's GIF decoder (com.github.bumptech.glide:gifdecoder), which the registry serves.
package com.android.general.media.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/** A decoded GIF: its frames one after another, each with how long it stays. */
public class FrameSequence {
    final StandardGifDecoder decoder;

    private FrameSequence(StandardGifDecoder decoder) {
        this.decoder = decoder;
    }

    /** Throws IllegalArgumentException when the bytes are not a GIF with frames. */
    public static FrameSequence decodeByteArray(byte[] data) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            public void release(Bitmap bitmap) {
            }

            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            public void release(byte[] bytes) {
            }

            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            public void release(int[] array) {
            }
        });
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IllegalArgumentException("not a GIF");
        }
        return new FrameSequence(decoder);
    }
}
