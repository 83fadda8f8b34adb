/*
 * Holds the first ad of a response and relays click, close, complete and error events to the
 * listener. showAd hands the manager to S2SFullVideoActivity through a static setter before
 * starting the activity. After destroy, the ad and listener are null, so isReady returns false and
 * the event methods do nothing.
 */
package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CacheListener;

import java.util.List;

public class S2SFullVideoADManager {

    /**
     * Empty until setMediaId is called.
     */
    private String mediaId = "";
    private final CacheListener mCacheListener;

    private AdInfoPoJo mAdInfoPoJo;

    private OnS2SFullVideoADListener mListener;

    public S2SFullVideoADManager(CacheListener cacheListener) {
        mCacheListener = cacheListener;
    }

    public void destroy() {
        mAdInfoPoJo = null;
        mListener = null;
    }

    public AdInfoPoJo getAdInfoPoJo() {
        return mAdInfoPoJo;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Only the first element is used. A null or empty list, or a null listener, produces no
     * callback at all. A null first element is reported through onError with code 0.
     */
    public S2SFullVideoADManager init(List<AdInfoPoJo> mAdInfoPoJos, OnS2SFullVideoADListener listener) {
        if (null != mAdInfoPoJos && mAdInfoPoJos.size() > 0) {
            //多个AdInfo取第一个
            AdInfoPoJo adInfoPoJo = mAdInfoPoJos.get(0);
            if (listener != null) {
                this.mListener = listener;
                if (adInfoPoJo != null) {
                    this.mAdInfoPoJo = adInfoPoJo;
                    listener.onLoad(this);
                } else {
                    onError("视频地址为空");
                }
            }
        }
        return this;
    }

    public boolean isCache() {
        return mCacheListener != null && mCacheListener.isCache();
    }

    /**
     * A video URL alone is enough. Without one, the ad is ready only when rd_countdown is positive
     * and img_url is non-empty. For example, an empty video_url, rd_countdown 5 and a set img_url
     * return true.
     */
    public boolean isReady() {
        if (getAdInfoPoJo() == null) {
            return false;
        }
        if (TextUtils.isEmpty(getAdInfoPoJo().video_url)) {
            if (getAdInfoPoJo().rd_countdown > 0) {
                return !TextUtils.isEmpty(getAdInfoPoJo().img_url);
            }

            return false;
        } else {
            return true;
        }
    }

    public void onClick() {
        if (mListener != null) {
            mListener.onClick("");
        }
    }

    public void onClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    public void onComplete() {
        if (mListener != null) {
            // Reports the ad's price, or 0 once the ad has been cleared.
            mListener.onComplete(mAdInfoPoJo != null ? mAdInfoPoJo.price : 0);
        }
    }

    public void onError(int code, String message) {
        if (mListener != null) {
            mListener.onError(YdError.create(code, message));
        }
    }

    public void onError(String msg) {
        // Messages without a code are reported with code 0.
        onError(0, msg);
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void showAd(Activity activity) {
        if (activity != null) {
            Intent rewardIntent = new Intent(activity, S2SFullVideoActivity.class);
            // The manager is stored before startActivity so the activity can find it. A null
            // activity does nothing.
            S2SFullVideoActivity.setAdInfo(this);
            activity.startActivity(rewardIntent);
        }
    }

}
