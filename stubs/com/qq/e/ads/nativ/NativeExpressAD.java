// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the express (template) ad loader. Each load answers on the
// main thread with one plain express view built from the request (it shows the placement id), or with
// onNoAD for an invalid request (no placement id, or a count below 1). A rendered view reports its render
// and one exposure; a tap on it reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);

        default void onADOpenOverlay(NativeExpressADView view) {
        }

        default void onADCloseOverlay(NativeExpressADView view) {
        }
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener, null);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty() || count < 1 || context == null) {
                listener.onNoAD(new AdError(5004, "invalid request: posId '" + posId + "', count " + count));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            views.add(new NativeExpressADView(context, posId, size, listener));
            listener.onADLoaded(views);
        });
    }
}
