/*
 * Wraps a Baidu pre-roll patch video that plays inside a caller-supplied ViewGroup and serves as
 * the SDK's listener. When a load succeeds, that group is passed to the base class as the ad, and
 * a load failure is reported as error 20412. Playback callbacks become impression, video start and
 * click events. The express material shows the group itself, and its duration comes from a status
 * object that must be set before the duration is read.
 */
package com.yd.saas.bd.mixNative;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.PatchVideoNative;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.innterNative.BaseLoadNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.Locale;

public class BDPreMovie extends BaseLoadNativeAd<ViewGroup> implements PatchVideoNative.IPatchVideoNativeListener {
    private static final String TAG = CommConstant.getClassTag("BD", BDPreMovie.class);
    private final ViewGroup nativeView;
    /**
     * The duration source; getVideoDuration reads it with no null check, so it must be set first.
     */
    private BDPreMovieStatus mStatus;

    public BDPreMovie(Context context, ViewGroup viewGroup, NativeLoadListener loadListener) {
        super(context, loadListener);
        this.nativeView = viewGroup;
    }

    protected void setBDPreMovieStatus(BDPreMovieStatus status) {
        this.mStatus = status;
    }

    @Override
    protected NativeMaterial createNativeMaterial(ViewGroup nativeAd) {
        return new NativeExpressMaterial() {

            @Override
            public View getAdMediaView() {
                return nativeAd;
            }

            @Override
            public int getAdType() {
                return 0;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public double getVideoDuration() {
                return mStatus.getVideoDuration();
            }
        };
    }

    @Override
    protected void init(ViewGroup nativeAd) {

    }

    @Override
    protected void render(ViewGroup nativeAd, NativePrepareInfo prepareInfo) {

    }

    /**
     * The listId is ignored; the ad handled is always the container passed to the constructor.
     */
    @Override
    public void onAdLoad(String listId) {
        handleAd(nativeView);
    }

    @Override
    public void onAdFailed(int errorCode, String message) {
        String msg = String.format(Locale.getDefault(), "onAdFailed, code:%d,msg:%s", errorCode, message);
        LogcatUtil.d(TAG, msg);
        onLoadFailed(YdError.create(20412, errorCode, message));
    }

    /**
     * Completion and error both count as an impression, like onAdShow, so a play that ends or
     * fails still reports one.
     */
    @Override
    public void playCompletion() {
        onAdImpressedEvent();
    }

    @Override
    public void playError() {
        onAdImpressedEvent();
    }

    /**
     * A show is reported as both an impression and the start of the video.
     */
    @Override
    public void onAdShow() {
        onAdImpressedEvent();
        onAdVideoStartEvent();
    }

    @Override
    public void onAdClick() {
        onAdClickedEvent();
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    interface BDPreMovieStatus {
        int getVideoDuration();
    }
}
