/*
 * Loads Baidu ads for the mixed-native layer and hands each result to the base class as a
 * BDNative, BDExpress or BDPreMovie wrapper. Annotated private methods, chosen by native type or
 * style, start feed, express, draw and pre-movie requests. Feed, express and draw reuse the
 * BaiduNativeManager stored by handleBiddingSource when one exists, so that method must run first
 * on the same instance for a bid-token load. Two listener classes turn SDK loads into handleListAd
 * calls, and turn SDK failures or empty fills into onAdFailed.
 */
package com.yd.saas.bd.mixNative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.PatchVideoNative;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.List;
import java.util.Locale;

/**
 * 百度原生加载器
 */
@Advertiser(keyClass = {BaiduNativeManager.class, BDPreMovie.class}, value = 6)
public class BDMixNativeHandler extends MixNativeHandler implements BiddingHandle {

    private static final String TAG = CommConstant.getClassTag("BD", BDMixNativeHandler.class);

    @Override
    public NativeType getType(int adType) {
        // adType is 1-based: 1 gives Feed, 2 PreMovie and 3 Draw, while 0, negatives and anything
        // above the array length give None.
        if (adType > 0 && adType <= nativeArray.length) {
            return nativeArray[adType - 1];
        } else {
            return NativeType.None;
        }
    }

    // Order matters because getType indexes this array, so inserting an entry shifts every type
    // code after it.
    private static final NativeType[] nativeArray = {
        NativeType.Feed,
        NativeType.PreMovie,
        NativeType.Draw
    };

    @Override
    public void init() {
        BdAdManagerHolder.init(getContext(), getAppId());
    }

    // Set only by handleBiddingSource. When it is non-null, the feed, express and draw loaders use
    // it instead of a fresh manager.
    private BaiduNativeManager mBaiduNativeManager;

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Stores a manager built for the source's tag id, then writes the token that matches the
        // ad type into buyer_id. For example, adType 1 maps to Feed and gets the feed token, while
        // 2 (PreMovie) leaves buyer_id untouched and only logs.
        mBaiduNativeManager = new BaiduNativeManager(context, adSource.tagid, 5000);
        NativeType nativeType = getType(adSource.getAdType());
        switch (nativeType) {
            case Feed:
                adSource.buyer_id = mBaiduNativeManager.getFeedBiddingToken(getParameter());
                break;
            case Draw:
                adSource.buyer_id = mBaiduNativeManager.getPortraitVideoBiddingToken(getParameter());
                break;
            default:
                LogcatUtil.e(TAG, "Unsupported ad type for bidding, type:" + adSource.getAdType());
                break;
        }
    }

    @MixNativeLoad(type = NativeType.PreMovie)
    private void loadPreMovie(Activity context) {
        RelativeLayout container = new RelativeLayout(getContext());
        // BDPreMovie holds the container, serves as the SDK listener, and receives this handler.
        BDPreMovie movie = new BDPreMovie(getContext(), container, this);
        PatchVideoNative patchVideoNative = new PatchVideoNative(getContext(), getPosId(), container, movie);
        patchVideoNative.setVideoMute(false);
        patchVideoNative.requestAd(getParameter());
        // The duration getter is registered after requestAd so BDPreMovie can read the video
        // length from the SDK object later, cast to int.
        movie.setBDPreMovieStatus(() -> {
            return (int) patchVideoNative.getDuration();
        });
    }

    // Reuses the manager from handleBiddingSource when bidding ran; otherwise builds a new manager
    // for the position id on every call.
    private BaiduNativeManager createBDManager() {
        // bidding
        if (mBaiduNativeManager != null) {
            return mBaiduNativeManager;
        }
        return new BaiduNativeManager(getContext(), getPosId(), 5000);
    }

    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadFeedAd() {
        // Loads by bid token only when the source is an SDK bid and a bidding manager exists.
        // Otherwise a normal request goes through createBDManager, which still reuses the bidding
        // manager if present.
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            mBaiduNativeManager.loadBidAdForFeed(getSDKBidToken(), new BDNativeListener(NativeType.Feed));
        } else {
            createBDManager().loadFeedAd(getParameter(), new BDNativeListener(NativeType.Feed));
        }
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpressAd() {
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            mBaiduNativeManager.loadBidAdForExpress(getSDKBidToken(), new BDExpressListener());
        } else {
            createBDManager().loadExpressAd(getParameter(), new BDExpressListener());
        }
    }

    @MixNativeLoad(type = NativeType.Draw)
    private void loadDrawAd() {
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            mBaiduNativeManager.loadBidAdForPortraitVideo(getSDKBidToken(), new BDNativeListener(NativeType.Draw));
        } else {
            createBDManager().loadPortraitVideoAd(getParameter(), new BDNativeListener(NativeType.Draw));
        }
    }

    // Builds a new default parameter set with no options on each call.
    private RequestParameters getParameter() {
        return new RequestParameters.Builder().build();
    }

    // Derives the kind from the material type: VIDEO gives 3, and NORMAL gives 2 with a non-empty
    // image list or 1 with only a single image URL. A null material, any other type, or NORMAL
    // with no image gives 0.
    protected static int formatAdType(NativeResponse.MaterialType materialType, List<String> imgs, String imgUrl) {
        if (materialType == null) {
            return 0;
        }
        if (materialType == NativeResponse.MaterialType.VIDEO) {
            return 3;
        }
        if (materialType == NativeResponse.MaterialType.NORMAL) {
            if (imgs != null && !imgs.isEmpty()) {
                return 2;
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                return 1;
            }
        }
        return 0;
    }

    // Feed and draw listener that remembers which native type it serves, so each BDNative is built
    // with that type and the handler's ad source.
    private class BDNativeListener implements BaiduNativeManager.FeedAdListener {

        private final NativeType mNativeType;

        public BDNativeListener(NativeType nativeType) {
            mNativeType = nativeType;
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            handleListAd(list, ad -> {
                return new BDNative(getContext(), mNativeType, ad)
                        .setAdSource(getAdSource());
            });
        }

        /**
         * Load failure and no fill are both reported with the same error code plus the SDK's code
         * and message; the response argument is ignored.
         */
        @Override
        public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
            String tip = String.format(Locale.getDefault(), "onNativeFail, code:%d,msg:%s", i, s);
            LogcatUtil.d(TAG, tip);
            onAdFailed(YdError.create(20412, i, s));
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onNoAd(int i, String s, NativeResponse nativeResponse) {
            String tip = String.format(Locale.getDefault(), "onNoAd, code:%d,msg:%s", i, s);
            LogcatUtil.d(TAG, tip);
            onAdFailed(YdError.create(20412, i, s));
        }
    }

    // Express listener that turns every loaded response into a BDExpress; unlike the feed path, no
    // ad source is set on it here.
    private class BDExpressListener implements BaiduNativeManager.ExpressAdListener {

        @Override
        public void onNativeLoad(List<ExpressResponse> list) {
            handleListAd(list, ad -> {
                return new BDExpress(getContext(), ad);
            });
        }

        @Override
        public void onNativeFail(int i, String s, ExpressResponse expressResponse) {
            String tip = String.format(Locale.getDefault(), "onNativeFail, code:%d,msg:%s", i, s);
            LogcatUtil.d(TAG, tip);
            onAdFailed(YdError.create(20412, i, s));
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onNoAd(int i, String s, ExpressResponse nativeResponse) {
            String tip = String.format(Locale.getDefault(), "onNoAd, code:%d,msg:%s", i, s);
            LogcatUtil.d(TAG, tip);
            onAdFailed(YdError.create(20412, i, s));
        }
    }
}
