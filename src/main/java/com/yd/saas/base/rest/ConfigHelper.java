/*
 * Client for the mediation's servers, all on the shared AdHttpUtils singleton. requestConfig sends
 * the place key with app and device info, turns the decrypted reply into an AdPlace through
 * handleData and stamps every source with the time the config took. reqSDKBid sends the bidding
 * sources for a server-side choice and hands back the raw reply, and reqVideoVerify asks the
 * server to confirm a reward and runs a callback only on a positive answer. Every body is built as
 * JSON and encrypted with AesUtils before sending, and every reply is read by
 * NetDataUtils.parseResponseNew, whose null means no usable data.
 */
package com.yd.saas.base.rest;

import android.text.TextUtils;

import com.yd.saas.common.listener.ApiSaaSListener;
import com.yd.saas.common.listener.SdkBidListener;
import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.http.HttpCallbackStringListener;
import com.yd.saas.config.http.NetDataUtils;
import com.yd.saas.config.utils.AesUtils;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The mediation's config client: asks the config server for a place's sources and bidding
 * settings, and the bidding server for the winner of an SDK bid. Requests carry the SDK's AES text,
 * replies are AES text of JSON.
 */
public class ConfigHelper {
    private static final String TAG = "YdSDK-Config";
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * GET newConfig?e=&lt;AES of {version, place_id, app, device}&gt;&amp;place_id=key. Each
     * source of the answer carries the milliseconds the config took, from startNanos.
     */
    public void requestConfig(String key, ApiSaaSListener listener, long startNanos) {
        JSONObject json = new JSONObject();
        // putOpt drops a null value, so a null key simply leaves place_id out of the payload.
        try {
            json.putOpt("version", CommConstant.SdkVersion.SDK_VERSION_VALUE);
            json.putOpt("place_id", key);
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("device", DeviceUtil.getDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload travels encrypted in e; the key is also sent as a plain place_id parameter.
        String url = CommConstant.API.URL_CONFIG_NEW + "?e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + key;
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // An empty reqId makes handleData generate a fresh request id.
                AdPlace adPlace = handleData(NetDataUtils.parseResponseNew(response), "", key);
                // handleData returns null only when the reply gave no JSON.
                if (adPlace == null) {
                    listener.onFailed("config is empty, place_id:" + key);
                    return;
                }
                // Nanoseconds to whole milliseconds, truncated: 250,400,000 ns gives 250.
                long costTime = (System.nanoTime() - startNanos) / 1000000;
                // All sources of all four lists get the same elapsed time.
                for (List<AdSource> sources : sourceLists(adPlace)) {
                    for (AdSource source : sources) {
                        source.cost_time = costTime;
                    }
                }
                listener.onSuccess(adPlace);
            }

            @Override
            public void onJump(String location) {
                // A redirect is reported as a failure, not followed.
                listener.onFailed("config redirected to " + location);
            }

            @Override
            public void onError(Exception e) {
                listener.onFailed("config request failed: " + e.getMessage());
            }
        });
    }

    /**
     * Builds the place from its config. reqId names the request; empty gives a fresh id. Each
     * source list is one of ad_sources (the waterfall, by adHierarchy tier), bid_ad_sources,
     * c2s_bid_ad_sources and bottom_ad_sources; every source carries the place's ids.
     */
    public AdPlace handleData(JSONObject json, String reqId, String placeId) {
        if (json == null) {
            return null;
        }
        AdPlace p = new AdPlace();
        // Falls back to the requested key when the reply omits place_id.
        p.place_id = json.optString("place_id", placeId);
        // A random UUID without its dashes, 32 hex characters; every source of this place copies
        // it.
        p.req_id = !TextUtils.isEmpty(reqId) ? reqId : UUID.randomUUID().toString().replace("-", "");
        p.group_id = json.optString("group_id");
        p.test_id = json.optString("test_id");
        p.track_id = json.optString("track_id");
        // These optInt calls default to the field's current value, so an absent key keeps
        // AdPlace's own default.
        p.all_time = json.optInt("all_time", p.all_time);
        p.cache_time = json.optInt("cache_time", p.cache_time);
        p.request_num = json.optInt("request_num", p.request_num);
        p.api_timeout = json.optInt("api_timeout", p.api_timeout);
        p.timeout = json.optInt("timeout", p.timeout);
        p.client_timeout = json.optInt("client_timeout", p.client_timeout);
        p.requestInterval = json.optInt("request_interval", p.requestInterval);
        // Only the value 1 turns a flag on; absent or any other value gives false.
        p.isOpenCache = json.optInt("is_open_cache") == 1;
        // Unlike the timeouts above, these fall back to 0 (or empty) when absent.
        p.enhanceTarget = json.optInt("enhance_target");
        p.floatingRatio = json.optDouble("floating_ratio", p.floatingRatio);
        p.cacheValidTime = json.optLong("cache_valid_time");
        p.has_api_bid = json.optInt("has_api_bid") == 1;
        p.bid_notice_type = json.optInt("bid_notice_type");
        p.impress_interval = json.optInt("impress_interval");
        p.impress_freq_hour = json.optInt("impress_freq_hour");
        p.impress_freq_day = json.optInt("impress_freq_day");
        p.refresh_num = json.optInt("refresh_num");
        p.server_verify = json.optInt("server_verify") == 1;
        p.request_logic = json.optLong("request_logic");
        p.update_time = json.optLong("update_time");
        JSONArray cacheable = json.optJSONArray("adv_cacheable_list");
        if (cacheable != null) {
            // Only replaced when the reply has the array; otherwise the field keeps whatever
            // AdPlace sets.
            p.advCacheabledList = new ArrayList<>();
            for (int i = 0; i < cacheable.length(); i++) {
                // A non-numeric element becomes 0, keeping the list as long as the array.
                p.advCacheabledList.add(cacheable.optInt(i));
            }
        }
        // The place's ids are already set, so each parsed source can copy them; after these four
        // lines no list is null, only empty.
        p.ad_sources = parseSources(json.optJSONArray("ad_sources"), p);
        p.bid_ad_sources = parseSources(json.optJSONArray("bid_ad_sources"), p);
        p.c2s_bid_ad_sources = parseSources(json.optJSONArray("c2s_bid_ad_sources"), p);
        p.bottom_ad_sources = parseSources(json.optJSONArray("bottom_ad_sources"), p);
        LogcatUtil.d(TAG, "handleData:" + p);
        return p;
    }

    private List<AdSource> parseSources(JSONArray array, AdPlace p) {
        // A missing array gives an empty list rather than null.
        List<AdSource> sources = new ArrayList<>();
        if (array == null) {
            return sources;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                // A non-object entry is skipped, but i still advances, so later defaults keep
                // their original positions.
                continue;
            }
            AdSource s = new AdSource();
            s.adv_id = o.optInt("adv_id");
            s.mAdv_id = s.adv_id;
            s.tagid = o.optString("tagid");
            s.mTagid = s.tagid;
            s.app_id = o.optString("app_id");
            s.app_key = o.optString("app_key");
            s.slot_id = o.optString("slot_id");
            s.customClassName = o.optString("customClassName");
            s.customParameJson = o.optString("customParameJson");
            s.bidfloor = o.optInt("bidfloor");
            s.price = o.optInt("price");
            s.bidfloor_filter_sts = o.optString("bidfloor_filter_sts");
            s.adHierarchy = o.optInt("adHierarchy");
            s.isTop = o.optBoolean("isTop");
            s.isApiAd = o.optBoolean("isApiAd");
            // Without its own sequence, an entry takes its array index: the third entry gets 2.
            s.sequence = o.optInt("sequence", i);
            s.req_id = p.req_id;
            s.place_id = p.place_id;
            s.group_id = p.group_id;
            s.test_id = p.test_id;
            s.track_id = p.track_id;
            s.parseJson(o);
            sources.add(s);
        }
        return sources;
    }

    private static List<List<AdSource>> sourceLists(AdPlace p) {
        // Same four lists as handleData fills, in the same order.
        List<List<AdSource>> lists = new ArrayList<>();
        lists.add(p.ad_sources);
        lists.add(p.bid_ad_sources);
        lists.add(p.c2s_bid_ad_sources);
        lists.add(p.bottom_ad_sources);
        return lists;
    }

    /**
     * POST server_bidding with the AES text of {id, place_id, version, timeout, app, device,
     * bid_ad_sources[{adv_id, tagid, app_id, buyer_id, sdk_info, bidfloor}]}; the reply names the
     * winner.
     */
    public void reqSDKBid(List<AdSource> sources, String key, String reqId, int apiTimeout, SdkBidListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", reqId);
            json.putOpt("place_id", key);
            json.putOpt("version", CommConstant.SdkVersion.SDK_VERSION_VALUE);
            json.putOpt("timeout", apiTimeout);
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            JSONArray array = new JSONArray();
            // buyer_id and sdk_info are read from the sources as given; this method does not fill
            // them.
            for (AdSource s : sources) {
                JSONObject o = new JSONObject();
                o.putOpt("adv_id", s.adv_id);
                o.putOpt("tagid", s.tagid);
                o.putOpt("app_id", s.app_id);
                o.putOpt("buyer_id", s.buyer_id);
                o.putOpt("sdk_info", s.sdk_info);
                o.putOpt("bidfloor", s.bidfloor);
                array.put(o);
            }
            json.putOpt("bid_ad_sources", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the encrypted text, not JSON.
        AdHttpUtils.getInstance().doPost(CommConstant.API.NEW_SDK_BID, AesUtils.encrypt(json.toString()), new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject reply = NetDataUtils.parseResponseNew(response);
                // The reply JSON is passed on whole; choosing the winner from it is left to the
                // listener.
                if (reply == null) {
                    listener.onFailed("bid reply is empty");
                } else {
                    listener.onSuccess(reply);
                }
            }

            @Override
            public void onJump(String location) {
                listener.onFailed("bid redirected to " + location);
            }

            @Override
            public void onError(Exception e) {
                // A network error passes on only the exception's message.
                listener.onFailed(e.getMessage());
            }
        });
    }

    /**
     * POST serverVerify with the AES text of {user_id, custom_data, app_id, place_id, req_id,
     * price}: the mediation's server confirms a reward video's show to the app's server; done runs
     * once it has.
     */
    public void reqVideoVerify(String userId, String customData, String appId, String key, String reqId, String price, Runnable done) {
        JSONObject json = new JSONObject();
        try {
            // putOpt returns the object, so the fields are chained; a null value is left out.
            json.putOpt("user_id", userId).putOpt("custom_data", customData).putOpt("app_id", appId)
                    .putOpt("place_id", key).putOpt("req_id", reqId).putOpt("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHttpUtils.getInstance().doPost(CommConstant.API.NEW_VIDEO_SERVER_VERIFY, AesUtils.encrypt(json.toString()), new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject reply = NetDataUtils.parseResponseNew(response);
                // done runs only when the reply holds verify true; a false, absent or unreadable
                // answer does nothing.
                if (reply != null && reply.optBoolean("verify")) {
                    done.run();
                }
            }

            @Override
            public void onJump(String location) {
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged; the caller gets no signal and done is not run.
                LogcatUtil.d(TAG, "reqVideoVerify error: " + e);
            }
        });
    }
}
