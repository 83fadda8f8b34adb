package cj.mobile.wm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): a main-thread handler that holds its
 * callback weakly, so queued messages don't keep a closed screen alive.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Callback> callback;

    public WeakHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }
}
