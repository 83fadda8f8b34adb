/*
 * Bridges a custom template ad network into the SDK's template pipeline, with a subclass supplying
 * loadCustomNetworkAd and getTemplateView. handle assigns a load listener and an event listener,
 * builds the request parameters from the ad source, then starts the load. On reported success, the
 * views from getTemplateView become the loaded event, or error 20413 if there are none. Show and
 * click callbacks carry an item index, while close passes the View being closed.
 */
package com.yd.saas.base.custom.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.custom.CustomLoadListener;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomTemplateAdapter extends AdViewTemplateAdapter implements BiddingResult {
    protected CustomLoadListener mLoadListener;
    protected CustomTemplateEventListener mImpressionEventListener;

    /**
     * Final, so both listeners exist before the subclass's load is started.
     */
    @Override
    public final void handle(Activity act) {
        //加载结果回调
        mLoadListener = new CustomLoadListener() {

            @Override
            public void onAdDataLoaded() {
                LogcatUtil.d("YdSDK-Custom-Template", "onTemplateAdSuccessLoad");
                // A success with a null or empty view list is turned into error 20413 instead of a
                // loaded event with zero views.
                if (getTemplateView() != null && getTemplateView().size() > 0) {
                    // The list is handed on as returned, with no copy, unlike the native adapter.
                    onLoadedEvent(getTemplateView());
                } else {
                    ErrorInfo info = new ErrorInfo();
                    info.adv_id = "" + getAdSource().adv_id;
                    info.tagid = getAdSource().tagid;
                    info.code = 20413;
                    info.msg = "custom template return null";
                    disposeError(info);
                }
            }


            @Override
            public void onAdLoadError(String code, String errorMsg) {
                LogcatUtil.d("YdSDK-Custom-Template", "disposeError, " + code + "___" + errorMsg);
                ErrorInfo info = new ErrorInfo();
                info.adv_id = "" + getAdSource().adv_id;
                info.tagid = getAdSource().tagid;
                info.code = 20413;
                // Code and message are joined with no separator, so "7" and "fail" give "7fail".
                info.msg = code + errorMsg;
                disposeError(info);
            }
        };

        //展示、点击与关闭
        mImpressionEventListener = new CustomTemplateEventListener() {
            @Override
            public void onTemplateAdShow(int index) {
                LogcatUtil.d("YdSDK-Custom-Template", "onADExposure");
                onShowEvent(index);
            }

            @Override
            public void onTemplateAdClicked(int index) {
                LogcatUtil.d("YdSDK-Custom-Template", "onADClicked");
                onClickedEvent(index);
            }

            // Close passes the View itself rather than an index, so the base adapter gets the view
            // being closed.
            @Override
            public void onTemplateAdClose(View v) {
                LogcatUtil.d("YdSDK-Custom-Template", "onADClosed");
                onClosedEvent(v);
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("appId", getAdSource().app_id);
        map.put("placeId", getAdSource().tagid);
        map.put("appKey", getAdSource().app_key);
        // Non-empty custom JSON replaces the three default keys; a key not in the JSON is left
        // out.
        if (!TextUtils.isEmpty(getAdSource().customParameJson)) {
            map.clear();
            map.putAll(JsonUtil.jsonObjectToMap(getAdSource().customParameJson));
        }
        // Template loads pass no extra parameters, so extraExtras is null.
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
     * Read once the load reports success; a null or empty result turns that success into an error.
     */
    public abstract List<View> getTemplateView();

    @Override
    public void biddingResult(boolean isWin, int winPrice, int lossPrice,int reason) { }
}
