package cj.mobile.wm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvovo.openadsdk.download.ImageDownloadListener;
import com.ixvovo.openadsdk.image.util.ImageConfig;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the SDK's hold on its host app: the app's
 * context, the web user agent, the device and the SDK's image loader.
 */
public class AppContext {
    private static final SdkConfig SDK_CONFIG = new SdkConfig();

    /** The host app's application, found the way an SDK that its host never initialised finds it. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static SdkConfig getSdkConfig() {
        return SDK_CONFIG;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static class SdkConfig {
        public final ImageLoader imageLoader = new ImageLoader();
    }

    /** Fetches an image off the main thread and hands the decoded bitmap to its listener on the main thread. */
    public static class ImageLoader {
        public void load(final ImageConfig config, final ImageDownloadListener listener) {
            if (config == null || config.url == null || listener == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(config.url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.deliver(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtils.d("ImageLoader", "load failed: " + e);
                    }
                }
            }).start();
        }
    }
}
