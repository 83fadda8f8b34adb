// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the feed, express and portrait-video loader. Each load
// answers on the main thread with one plain image ad built from the request (titled with the placement
// id), or with onNativeFail for an invalid request (no placement id, an unknown bid token, or the SDK not
// started). A bid token names the placement it was made for.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BaiduNativeManager {
    static final String TOKEN = "bd-bid:";
    private final Context context;
    private final String posId;

    public interface FeedAdListener {
        void onNativeLoad(java.util.List<NativeResponse> list);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(java.util.List<ExpressResponse> list);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    public BaiduNativeManager(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    /**
     * The timeout is ignored in this stub; the Baidu SDK uses it to limit the request.
     */
    public BaiduNativeManager(Context context, String posId, int timeoutMillis) {
        this(context, posId);
    }

    public String getFeedBiddingToken(RequestParameters parameters) {
        return TOKEN + posId;
    }

    public String getPortraitVideoBiddingToken(RequestParameters parameters) {
        return TOKEN + posId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        loadFeed(posId, listener);
    }

    public void loadPortraitVideoAd(RequestParameters parameters, FeedAdListener listener) {
        loadFeed(posId, listener);
    }

    public void loadBidAdForFeed(String token, FeedAdListener listener) {
        loadFeed(fromToken(token), listener);
    }

    public void loadBidAdForPortraitVideo(String token, FeedAdListener listener) {
        loadFeed(fromToken(token), listener);
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        loadExpress(posId, listener);
    }

    public void loadBidAdForExpress(String token, ExpressAdListener listener) {
        loadExpress(fromToken(token), listener);
    }

    static String fromToken(String token) {
        return token != null && token.startsWith(TOKEN) ? token.substring(TOKEN.length()) : null;
    }

    static String invalid(String posId) {
        if (BDAdConfig.startedAppId == null) {
            return "SDK not started";
        }
        return posId == null || posId.trim().isEmpty() ? "invalid request: no placement" : null;
    }

    /**
     * The RequestParameters of every load are ignored here, and onNoAd, onLpClosed and the
     * video-download callbacks are never called, whereas the Baidu SDK fetches ads over the
     * network and reports no fill through onNoAd.
     */
    private void loadFeed(String posId, FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = invalid(posId);
            if (error != null) {
                listener.onNativeFail(1040001, error, null);
            } else {
                listener.onNativeLoad(Collections.singletonList(new BdPlainAd(context, posId)));
            }
        });
    }

    private void loadExpress(String posId, ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = invalid(posId);
            if (error != null) {
                listener.onNativeFail(1040001, error, null);
            } else {
                listener.onNativeLoad(Collections.singletonList(new BdPlainAd(context, posId)));
            }
        });
    }
}
