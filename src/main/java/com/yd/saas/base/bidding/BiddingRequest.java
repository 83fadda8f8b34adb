/*
 * Runs an SDK-side bid for an ad place. Each bid source is passed to its Bidding handler, then one
 * bid request goes to the server through ConfigHelper, and the result reaches the
 * BiddingLoadEvent. reqSdkBidAd separates handlers that finish inline (BiddingHandle) from GLXH
 * handles that call back, and it sends the server request only after the loop has ended and no
 * GLXH callback is still pending. Adapter and mix-native handlers are kept by advertiser id, so
 * the winning one can be passed to onSucc.
 */
package com.yd.saas.base.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.rest.ConfigHelper;
import com.yd.saas.base.type.AdType;
import com.yd.saas.base.widget.JsonUtil;
import com.yd.saas.common.listener.SdkBidListener;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BiddingRequest {
    private final Context mContext;
    private final BiddingLoadEvent mBiddingLoadEvent;
    private final String key;

    /**
     * For each requestSDKBid call, onStart fires once, followed by exactly one of onFailed or
     * onSucc.
     */
    public interface BiddingLoadEvent{
        void onStart();
        void onSucc(AdSource adSource, Object adapter);
        void onFailed(YdError error);
    }

    /**
     * key is passed unchanged to ConfigHelper.reqSDKBid.
     */
    public BiddingRequest(String key, Context context, BiddingLoadEvent biddingLoadEvent){
        this.key = key;
        this.mContext = context;
        this.mBiddingLoadEvent = biddingLoadEvent;
    }

    public void reqSdkBidAd(AdType adType, final AdPlace adPlace){
        // One-element arrays let the lambda change these flags. isOver marks that the loop has
        // finished, and pendingGlxh counts unfinished GLXH handles. Both are guarded by isOver.
        final boolean[] isOver = {false};
        final int[] pendingGlxh = {0};
        final Map<Integer, Object> results = new HashMap<Integer, Object>();

        // Every source is marked isSDKBidAd and stays in bid_ad_sources for the server request,
        // even when no handler is found for it.
        for (AdSource ad : adPlace.bid_ad_sources){
            ad.isSDKBidAd = true;
            int id = ad.adv_id;
            Bidding bidding = BiddingManager.getInstance().loadBiddingHandle(adType, id);
            if(bidding == null){
                continue;
            }
            // A handler that throws is only logged, and no adapter is kept for its source.
            if(bidding instanceof BiddingHandle){
                try {
                    ((BiddingHandle) bidding).handleBiddingSource(mContext, ad);
                    // results is keyed by adv_id, so two sources with the same adv_id keep the
                    // later handler.
                    if(bidding instanceof AdapterAPI || bidding instanceof MixNativeHandler){
                        results.put(ad.adv_id, bidding);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(bidding instanceof GLXHBiddingHandle){
                // One count covers all sources. Each GLXH callback lowers it, and the request
                // waits until every GLXH handle is done.
                synchronized (isOver) {
                    pendingGlxh[0]++;
                }
                // The original tagid is saved before it may be replaced. For example,
                // customParameJson {"placeId":"p1"} makes ad.tagid "p1" while the handle runs.
                final String tagid = ad.tagid;
                String customParameJson = ad.customParameJson;
                if (customParameJson != null) {
                    Map<?, ?> customParameMap = JsonUtil.jsonObjectToMap(customParameJson);
                    String placeId = (String) customParameMap.get("placeId");
                    if (!TextUtils.isEmpty(placeId)) {
                        ad.tagid = placeId;
                    }
                }
                // restore the original tagid once the handle is done; request only if the loop already finished
                ((GLXHBiddingHandle)bidding).handleBiddingSource(mContext, ad, adSource -> {
                    ad.tagid = tagid;
                    boolean send;
                    synchronized (isOver) {
                        pendingGlxh[0]--;
                        send = isOver[0] && pendingGlxh[0] == 0;
                    }
                    if(send){
                        requestSDKBid(adPlace, results);
                    }
                });
            }
        }
        // If the GLXH callback fired synchronously, isOver was still false, and the request is
        // sent below. If it arrives later, the last callback sends it.
        boolean send;
        synchronized (isOver) {
            isOver[0] = true;
            send = pendingGlxh[0] == 0;
        }
        if(send){
            requestSDKBid(adPlace, results);
        }
    }

    /**
     * May run on the caller's thread or on whichever thread delivers the last GLXH callback. The
     * server request uses every source in bid_ad_sources.
     */
    public void requestSDKBid(final AdPlace adPlace, final Map<Integer, Object> adapters){
        //start
        mBiddingLoadEvent.onStart();
        ConfigHelper.getInstance().reqSDKBid(adPlace.bid_ad_sources, key, adPlace.req_id, adPlace.api_timeout, new SdkBidListener() {
            @Override
            public void onFailed(String error) {
                LogcatUtil.d("YdSDK-Manager", "reqSDKBid onFailed:" + error);
                mBiddingLoadEvent.onFailed(YdError.create(20410, "sdk bidding error:" + error));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // An empty token means no usable bid. The nbr field is only logged, and every such
                // case reports error code 20410.
                if(TextUtils.isEmpty(jsonObject.optString("token"))){

                    LogcatUtil.d("YdSDK-Manager", "reqSDKBid onFailed:token is null");
                    if(!TextUtils.isEmpty(jsonObject.optString("nbr"))){
                        LogcatUtil.d("YdSDK-Manager", "reqSDKBid onFailed:"+ jsonObject.optString("nbr"));
                    }
                    mBiddingLoadEvent.onFailed(YdError.create(20410, "sdk bidding token is null"));
                    return;
                }
                // Builds the winning source from the response. The price goes into both bidfloor
                // and price, and adv_id and tagid are also copied into mAdv_id and mTagid.
                final AdSource adSource = new AdSource();
                adSource.isSDKBidAd = true;
                adSource.adv_id = jsonObject.optInt("adv_id");
                adSource.mAdv_id = jsonObject.optInt("adv_id");
                adSource.app_id = jsonObject.optString("app_id");
                adSource.app_key = jsonObject.optString("app_key");
                adSource.slot_id = jsonObject.optString("slot_id");
                adSource.req_id = jsonObject.optString("id");
                adSource.place_id = adPlace.place_id;
                adSource.bidfloor = jsonObject.optInt("price");
                adSource.price = jsonObject.optInt("price");
                adSource.tagid = jsonObject.optString("tagid");
                adSource.mTagid = jsonObject.optString("tagid");
                adSource.token = jsonObject.optString("token");
                adSource.group_id = adPlace.group_id;
                adSource.test_id = adPlace.test_id;
                adSource.track_id = adPlace.track_id;
                adSource.nurl = jsonObject.optString("nurl");
                adSource.lurl = jsonObject.optString("lurl");
                // Only the first source that matches equalsAD receives the response config through
                // copyAdConfig.
                for (AdSource ad : adPlace.bid_ad_sources){
                    if(adSource.equalsAD(ad)){
                        ad.copyAdConfig(adSource);
                        break;
                    }
                }
                // The adapter is null when no AdapterAPI or mix-native handler was kept for the
                // winning adv_id, for example a GLXH handle or one that threw, and onSucc still
                // fires with null.
                Object adapter = adapters.get(adSource.adv_id);
                mBiddingLoadEvent.onSucc(adSource, adapter);
            }
        });
    }
}
