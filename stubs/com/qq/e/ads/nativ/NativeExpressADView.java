// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): a loaded express ad: a view that shows the ad's title.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.LADI;

import java.util.Map;

public class NativeExpressADView extends FrameLayout implements LADI {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private int ecpm;
    private boolean destroyed;
    private boolean exposed;
    Map<String, Object> lastNotice;

    NativeExpressADView(Context context, String posId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new LayoutParams(size == null || size.width < 0 ? LayoutParams.MATCH_PARENT : size.width,
                size == null || size.height < 0 ? LayoutParams.WRAP_CONTENT : size.height));
        setOnClickListener(v -> {
            if (!destroyed) {
                listener.onADClicked(this);
            }
        });
    }

    public void setBidECPM(int price) {
        ecpm = price;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    /**
     * Price-only notices do nothing in this stub, whereas the SDK sends them to its bidding
     * service.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void sendWinNotification(Map<String, Object> map) {
        lastNotice = map;
    }

    public void sendLossNotification(Map<String, Object> map) {
        lastNotice = map;
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 1;
            }

            @Override
            public String getTitle() {
                return posId;
            }

            @Override
            public String getDesc() {
                return "GDT ad for " + posId;
            }

            @Override
            public int getVideoDuration() {
                return 0;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void render() {
        if (getChildCount() == 0) {
            TextView title = new TextView(getContext());
            title.setText(posId);
            addView(title);
        }
        // The SDK renders the template and may answer with onRenderFail. This stub always reports
        // success, and on the first render it reports exposure at once rather than when the view
        // is seen.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            listener.onRenderSuccess(this);
            if (!exposed) {
                exposed = true;
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
