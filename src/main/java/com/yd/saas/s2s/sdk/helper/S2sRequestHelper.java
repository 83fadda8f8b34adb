/*
 * Builds a JSON request from the source, encrypts it with AesUtils and posts it to the API-bid
 * address or the S2S address. The decrypted answer's "ads" array is parsed with Gson into
 * AdInfoPoJo records, each stamped with the request time and the source's API-bid flag. Success
 * gives the listener a non-empty list. Failure gives error 20412 for a build, transport or parse
 * failure, or 20404 when there are no ads.
 */
package com.yd.saas.s2s.sdk.helper;

import com.google.gson.Gson;
import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.http.HttpCallbackStringListener;
import com.yd.saas.config.utils.AesUtils;
import com.yd.saas.config.utils.LogcatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the mediation's own ad server for ads of a source (POST, the SDK's AES text): the answer's
 * "ads" are AdInfoPoJo records. An API-bid source asks the bidding address.
 */
public class S2sRequestHelper {
    private static final String TAG = CommConstant.getClassTag("S2S", S2sRequestHelper.class);
    private static final S2sRequestHelper instance = new S2sRequestHelper();

    public static S2sRequestHelper getInstance() {
        return instance;
    }

    public void requestAd(int count, AdSource adSource, OnYqAdListener listener) {
        // Taken before sending, so every ad of the answer carries the time it was asked for.
        long reqTime = System.currentTimeMillis();
        String request;
        try {
            request = new JSONObject()
                    .put("place_id", adSource.place_id)
                    .put("tagid", adSource.tagid)
                    .put("app_id", adSource.app_id)
                    .put("req_id", adSource.req_id)
                    .put("track_id", adSource.track_id)
                    .put("bidfloor", adSource.bidfloor)
                    .put("count", count)
                    .toString();
        } catch (Exception e) {
            listener.onAdFailed(YdError.create(20412, e.getMessage()));
            return;
        }
        String url = adSource.isApiBidAd ? CommConstant.API.NEW_API_BID : CommConstant.API.NEW_S2S;
        AdHttpUtils.getInstance().doPost(url, AesUtils.encrypt(request), new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                List<AdInfoPoJo> list = new ArrayList<>();
                try {
                    JSONArray ads = new JSONObject(AesUtils.decrypt(response)).optJSONArray("ads");
                    // A missing "ads" array leaves the list empty, which ends in 20404 below.
                    for (int i = 0; ads != null && i < ads.length(); i++) {
                        AdInfoPoJo adInfo = new Gson().fromJson(ads.getJSONObject(i).toString(), AdInfoPoJo.class);
                        adInfo.reqTime = reqTime;
                        adInfo.isApiBidAd = adSource.isApiBidAd;
                        list.add(adInfo);
                    }
                } catch (Exception e) {
                    LogcatUtil.e(TAG, "parse: " + e);
                    listener.onAdFailed(YdError.create(20412, "S2S: bad answer " + e.getMessage()));
                    return;
                }
                // This gives callers a list with at least one ad; e.g. S2SMixNativeHandler reads
                // index 0.
                if (list.isEmpty()) {
                    listener.onAdFailed(YdError.create(20404, "S2S: no ad"));
                } else {
                    listener.onNativeAdReceived(list);
                }
            }

            @Override
            public void onJump(String location) {
            }

            @Override
            public void onError(Exception e) {
                // A transport failure reports the same code, 20412, as a bad answer.
                listener.onAdFailed(YdError.create(20412, "S2S: " + e.getMessage()));
            }
        });
    }
}
