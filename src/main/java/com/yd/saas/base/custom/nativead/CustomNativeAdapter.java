/*
 * Bridges a custom native ad network into the SDK's native ad pipeline, with a subclass supplying
 * loadCustomNetworkAd and getNativeList. handle first assigns mLoadListener and
 * mImpressionEventListener, then builds the request parameters from the ad source and starts the
 * subclass's load. Load results then become the base adapter's loaded or error events, and show or
 * click callbacks carrying an item index become its show and click events.
 */
package com.yd.saas.base.custom.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomNativeAdapter extends AdViewNativeAdapter implements BiddingResult {
    protected CustomLoadListener mLoadListener;
    protected CustomNativeData.CustomNativeEventListener mImpressionEventListener;

    /**
     * Final, so the set-up order stays fixed: both listeners are assigned before
     * loadCustomNetworkAd runs, so a subclass may call them during or after that call.
     */
    @Override
    public final void handle(Activity act) {
        //加载结果回调
        mLoadListener = new CustomLoadListener() {

            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Native", "onNativeAdSuccessLoad");
                // A reported success with a null or empty list is turned into error 20413, the
                // same code a reported load error gets, so no loaded event is sent with zero
                // items.
                if (getNativeList() != null && getNativeList().size() > 0) {
                    // The loaded event gets a new ArrayList, so later changes to the subclass's
                    // list do not alter it.
                    ArrayList<CustomNativeData> nativeAdViews = new ArrayList<>(getNativeList());
                    onLoadedEvent(nativeAdViews);
                } else {
                    ErrorInfo info = new ErrorInfo();
                    info.adv_id = "" + getAdSource().adv_id;
                    info.tagid = getAdSource().tagid;
                    info.code = 20413;
                    info.msg = "custom native return null";
                    disposeError(info);
                }
            }


            @Override
            public void onAdLoadError(String code, String errorMsg) {
                LogcatUtil.d("YdSDK-Custom-Native", "disposeError, " + code + "___" + errorMsg);
                ErrorInfo info = new ErrorInfo();
                info.adv_id = "" + getAdSource().adv_id;
                info.tagid = getAdSource().tagid;
                info.code = 20413;
                // Code and message are joined with no separator, so code "5" and message "timeout"
                // give "5timeout".
                info.msg = code + errorMsg;
                disposeError(info);
            }
        };

        mImpressionEventListener = new CustomNativeData.CustomNativeEventListener() {

            @Override
            public void onNativeAdShow(int index) {
                onShowEvent(index);
            }

            @Override
            public void onNativeAdClicked(int index) {
                onClickedEvent(index);
            }
        };

        Map<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        // Non-empty custom JSON replaces the three default keys rather than adding to them, so
        // appId, placeId and appKey are present only if the JSON holds them.
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // Native loads pass no extra parameters, so extraExtras is always null here.
        loadCustomNetworkAd(act, map, null);
    }

    /**
     * 加载原生模版对象
     *
     * @param activity
     * @param serverExtras 用于跟开发文档确定透传那些必要参数
     * @param extraExtras  用于透传其他模块接口中的参数
     */
    public abstract void loadCustomNetworkAd(Context activity, Map<String, Object> serverExtras, Map<String, Object> extraExtras);


    /**
     * Read only once the load reports success, and it decides whether that success becomes a
     * loaded event or an error.
     */
    public abstract List<CustomNativeData> getNativeList();

    /**
     * Sound control has no effect for custom native ads unless a subclass overrides it.
     */
    @Override
    public void soundControl(boolean isOpen) { }

    /**
     * Bidding outcomes are ignored unless a subclass overrides this.
     */
    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice,int reason) { }
}
