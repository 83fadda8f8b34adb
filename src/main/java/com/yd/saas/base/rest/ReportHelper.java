/*
 * Reports ad-delivery events to a remote tracking endpoint and runs the one-time SDK
 * initialization call. Most public report methods go through the private doRequest or requestUrl
 * methods. Each event has a builder that fills a JSONObject with the request ids plus device and
 * app info, encrypts it with AesUtils, and puts it in the "e" query parameter of a GET URL. The
 * init call's success callback fills the preload list, downloads image resources and stores app
 * and advertiser lists in DeviceUtil. reportPreloadAd and that callback share the
 * isReportSDKInitDone and isPreload flags, so preloading starts whichever of the two runs last.
 */
package com.yd.saas.base.rest;

import android.text.TextUtils;

import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.saas.bean.PreAdPlace;
import com.yd.saas.common.util.JSONUtil;
import com.yd.saas.config.http.HttpCallbackStringListener;
import com.yd.saas.config.http.NetDataUtils;
import com.yd.saas.config.utils.AesUtils;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.config.utils.OaidUtils;
import com.yd.saas.config.utils.net.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its mutable state is the preload list, the two init flags and the init
 * status, which reportSDKInit and reportPreloadAd use to hand work to each other.
 */
public class ReportHelper {

    private static ReportHelper sInstance;

    /**
     * Appended to only by the init success callback, and only with cacheable places. It is never
     * cleared, so a retried init after a failure adds to what is already there.
     */
    private List<PreAdPlace> adPlaces = new ArrayList<>();

    private boolean isReportSDKInitDone;   // SDK初始化数据是否加载完成
    private boolean isPreload;      //是否需要预加载
    /**
     * Init status values: INIT and FAILED let reportSDKInit run, while ING and FINISH make it
     * return at once.
     */
    private final static int INIT_REP_INIT = 0;
    private final static int INIT_REP_ING = 1;
    private final static int INIT_REP_FINISH = 2;
    private final static int INIT_REP_FAILED = -1;
    private int INIT_REP_STATUS = INIT_REP_INIT;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating one.
     */
    public static ReportHelper getInstance() {
        if (null == sInstance) {
            synchronized (ReportHelper.class) {
                if (null == sInstance) {
                    sInstance = new ReportHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requests preloading of the cached places. It either starts at once or leaves a flag for the
     * init callback to act on.
     */
    public synchronized void reportPreloadAd() {
        LogcatUtil.d("YdSDk-Preload", "reportPreloadAd");
        // Preloading goes ahead only when the init response has been parsed and yielded at least
        // one cacheable place.
        if (isReportSDKInitDone && adPlaces != null && adPlaces.size() > 0) {
            PreloadHelper.getInstance().requestPreloadAd(adPlaces);
        } else { //数据没来
            // The flag is read only in the init success callback. If init already finished with an
            // empty list, setting it here has no further effect unless init runs again.
            isPreload = true;
        }
    }

    /**
     * Sends the init report once and parses its response. A failed call sets the status to FAILED,
     * so a later call can retry. A call while the first is in flight, or after it succeeded, is
     * ignored.
     */
    public synchronized void reportSDKInit() {
        if (INIT_REP_STATUS == INIT_REP_ING || INIT_REP_STATUS == INIT_REP_FINISH) { //正在上报无需重复调用
            return;
        }
        // Set before the asynchronous GET so a second call made while the response is pending
        // returns at the guard above.
        INIT_REP_STATUS = INIT_REP_ING;
        OaidUtils.init();
        String url = getSDKInitUrl();
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject data;
                // FINISH is set before the body is checked, so an empty or unparsable response
                // still counts as done and blocks any further init call.
                INIT_REP_STATUS = INIT_REP_FINISH;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Everything below runs only when the response decodes to a non-null
                        // object. Any exception in that work is caught below and only printed, so
                        // later steps are skipped.
                        data = NetDataUtils.parseResponseNew(result);
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("app_list");
                            if (jsonArray != null) {
                                DeviceUtil.appList = jsonArray;
                            }
                            JSONArray configList = data.optJSONArray("config_list");
                            if (configList != null && configList.length() > 0) {
                                LogcatUtil.d("YdSDK-Preload", "configList:" + configList.length());
                                // Each config entry must have a non-empty place_id and a non-zero
                                // position. For example, an entry with position 0 is skipped even
                                // if its place_id is set.
                                for (int i = 0; i < configList.length(); i++) {
                                    String place_id = configList.optJSONObject(i).optString("place_id");
                                    int position = configList.optJSONObject(i).optInt("position");
                                    if (!TextUtils.isEmpty(place_id) && position != 0) {
                                        //处理配置信息
                                        JSONObject jsonObject = configList.optJSONObject(i);
                                        // The entry is handed to ConfigHelper with an empty second
                                        // argument. A null result means the place is dropped.
                                        final AdPlace adPlace = ConfigHelper.getInstance().handleData(jsonObject,
                                                "", place_id);
                                        if (null != adPlace) {
                                            // Only places with caching on and a positive
                                            // cache_time become PreAdPlace entries. A cache_time
                                            // of 0 leaves the place out of preloading.
                                            if (adPlace.isOpenCache && adPlace.cache_time > 0) {   //开启预加载，加载时间=0不能预加载
                                                PreAdPlace adPlace1 = PreAdPlace.create(position, adPlace);
                                                adPlaces.add(adPlace1);
                                            }
                                        }
                                    }
                                }
                            }
                            LogcatUtil.d("YdSDK-Preload", "preload adPlaces:" + adPlaces.size());
                            // Marked done only after the list is built, so a reportPreloadAd call
                            // that sees true also sees the full list.
                            isReportSDKInitDone = true;
                            // Covers the case where reportPreloadAd ran before the init data
                            // arrived: its flag is honoured here instead.
                            if (isPreload && adPlaces != null && adPlaces.size() > 0) {
                                PreloadHelper.getInstance().requestPreloadAd(adPlaces);
                            }
                            // Image URLs from img_url_list are collected only when PreResManager
                            // reports its RainRed cache empty. Otherwise the list starts empty.
                            List<String> mListData = new ArrayList<>();
                            if (PreResManager.isRainRedCacheEmpty()) {
                                JSONArray icon_urls = data.optJSONArray("img_url_list");
                                if (icon_urls != null) {
                                    for (int i = 0; i < icon_urls.length(); i++) {
                                        mListData.add(icon_urls.optString(i));
                                    }
                                }
                            }
                            // The fixed image URLs are appended and the whole batch is downloaded
                            // under the RainRed key on a pool thread, so the callback does not
                            // wait on the download.
                            ThreadPoolManager.getInstance().addTask(() -> {
                                mListData.add("https://cdn.adsdk.example/imgs/yd_saas_icon_rain_1.webp");
                                mListData.add("https://cdn.adsdk.example/imgs/yd_saas_icon_rain_2.webp");
                                mListData.add("https://cdn.adsdk.example/imgs/yd_saas_icon_rain_3.webp");
                                mListData.add("https://cdn.adsdk.example/imgs/yd_saas_icon_rain_4.webp");
                                mListData.add("https://cdn.adsdk.example/imgs/yd_saas_icon_rain_5.webp");
                                PreResManager.handleDownload("RainRed", mListData);
                            });
                            // Converts adv_id_list into a list of strings for DeviceUtil. The
                            // lambda passes String elements through and maps any other element to
                            // null.
                            DeviceUtil.setMaterialAdv(JSONUtil.jsonArrayToList(data.optJSONArray("adv_id_list"),
                                    o -> o instanceof String ? (String) o : null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onJump(String jumpUrl) {
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-Preload", "上报失败:" + e.toString());
                // FAILED, unlike FINISH, lets the next reportSDKInit call send the init request
                // again.
                INIT_REP_STATUS = INIT_REP_FAILED;
            }
        });
    }

    /**
     * 请求上报
     */
    public synchronized void reportRequest(AdSource adSrc) {
        this.doRequest(REQUEST, adSrc);
    }

    /**
     * Unlike the other single-event reports, this type is still sent for ads flagged isApiBidAd
     * (see doRequest).
     */
    public synchronized void reportRequestShow(AdSource adSrc) {
        this.doRequest(REQUEST_SHOW, adSrc);
    }

    /**
     * 响应上报
     */
    public synchronized void reportResponse(AdSource adSrc) {
        this.doRequest(RESPONSE, adSrc);
    }

    /**
     * 曝光上报
     */
    public synchronized void reportDisplay(AdSource adSrc) {
        this.doRequest(DISPLAY, adSrc);
    }

    /**
     * 点击上报
     */
    public synchronized void reportClick(AdSource adSrc) {
        this.doRequest(CLICK, adSrc);
    }


    /**
     * 汇报素材信息
     */
    public synchronized void reportRequestList(List<AdSource> adSrcList) {
        // Null or empty lists are ignored, because the URL builders read element 0 for the shared
        // ids. The URL is built on the calling thread, while doRequest builds its URLs on the
        // pool.
        if (adSrcList == null || adSrcList.isEmpty()) return;
        String url = getRequestUrl(adSrcList);
        requestUrl(url);
    }

    public synchronized void reportResponseList(List<AdSource> adSrcList) {
        if (adSrcList == null || adSrcList.isEmpty()) return;
        String url = getResponseUrl(adSrcList);
        requestUrl(url);
    }

    public synchronized void reportRequestAd(AdSource adSource) {
        this.doRequest(REQUEST_AD, adSource);
    }

    public synchronized void reportC2SBiddingAd(AdSource adSource) {
        this.doRequest(C2S_BIIDING_AD, adSource);
    }

    /**
     * Builds and sends the traffic_response report right away. Unlike doRequest, there is no null
     * check on adSource.
     */
    public synchronized void reportFullAd(AdSource adSource, long costTime) {
        String url = getAdFullUrl(adSource, costTime);
        requestUrl(url);
    }

    /**
     * 媒体S2S竞价通知 接口上报
     */
    public synchronized void reportSDKBidding(JSONObject jsonObject) {
        // Unlike the GET reports, this sends the encrypted JSON as a POST body, and a failure is
        // only logged.
        String url = "http://tracker.adsdk.example/log/s2s_bidding_notice2";
        AdHttpUtils.getInstance().doPost(url, AesUtils.encrypt(jsonObject.toString()), new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onJump(String jumpUrl) {
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-doRequest", "s2s上报失败:" + e.toString());
            }
        });
    }

    /**
     * 请求填充错误
     */
    public synchronized void reportFillFail(String reqId, String placeId, String groupId, String testId,
                                            List<ErrorInfo> errorInfoList, String trackId, long costTime) {
        // Nothing is sent when the error list is null or empty.
        if (errorInfoList != null && errorInfoList.size() > 0) {
            String url = getErrorUrl(reqId, placeId, groupId, testId, errorInfoList, trackId, costTime);
            requestUrl(url);
        }
    }


    /**
     * Shared path for the single-event reports. A null source is dropped. For ads flagged
     * isApiBidAd, every type except REQUEST_SHOW is dropped.
     */
    private synchronized void doRequest(int type, final AdSource adSrc) {
        if (adSrc == null) {
            return;
        }

        /**
         * api-c2s-bidding
         * 如果API广告，点击、请求、响应上报不做
         */
        if (adSrc.isApiBidAd && REQUEST_SHOW != type) {
            return;
        }

        // The URL is built and sent on a ThreadPoolManager task, so the device/app info lookups
        // and encryption run off the caller's thread.
        ThreadPoolManager.getInstance().addTask(() -> {
            String url;
            // Picks the builder by the type constant. For example, CLICK (2) goes to getClickUrl
            // and REQUEST_SHOW (9) to getRequestShowUrl.
            if (type == REQUEST) {
                url = getRequestUrl(adSrc);
            } else if (DISPLAY == type) {
                url = getDisplayUrl(adSrc);
            } else if (RESPONSE == type) {
                url = getResponseUrl(adSrc);
            } else if (CLICK == type) {
                url = getClickUrl(adSrc);
            } else if (REQUEST_AD == type) {
                url = getSdkRequestUrl(adSrc);
            } else if (REQUEST_SHOW == type) {
                url = getRequestShowUrl(adSrc);
            } else if (C2S_BIIDING_AD == type) {
                url = getRequestC2SBiddingUrl(adSrc);
            } else {
                url = "";
            }
            requestUrl(url);
        });
    }

    /**
     * Fire-and-forget GET: success and jump responses are ignored, and errors are only logged,
     * with no retry.
     */
    private synchronized void requestUrl(String url) {
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onJump(String jumpUrl) {
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-doRequest", "上报失败:" + e.toString());
            }
        });
    }

    /**
     * (广告)素材加载上报
     */
    private String getRequestUrl(List<AdSource> adSrcList) {
        // Merged request report. The shared ids come from the first source, and each source adds
        // one entry to adv_info_list.
        JSONObject json = new JSONObject();

        try {
            // A JSON error stops the filling here, but the URL is still returned with whatever
            // fields were set.
            json.putOpt("id", adSrcList.get(0).req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrcList.get(0).place_id);
            json.putOpt("group_id", adSrcList.get(0).group_id);
            json.putOpt("test_id", adSrcList.get(0).test_id);
            json.putOpt("track_id", adSrcList.get(0).track_id);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("adv_info_list", this.getAdvInfoJsonArray(adSrcList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The place_id is also sent in clear text as a query parameter, next to the encrypted
        // payload.
        return "http://tracker.adsdk.example" + "/log/adv_request_merge_info?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrcList.get(0).place_id;
    }

    private String getResponseUrl(List<AdSource> adSrcList) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrcList.get(0).req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrcList.get(0).place_id);
            json.putOpt("group_id", adSrcList.get(0).group_id);
            json.putOpt("test_id", adSrcList.get(0).test_id);
            json.putOpt("track_id", adSrcList.get(0).track_id);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("adv_info_list", this.getAdvInfoJsonArray(adSrcList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/adv_response_merge_info?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrcList.get(0).place_id;
    }

    /**
     * Builds one JSON object per source, in list order. For example, three sources give a
     * three-element array.
     */
    private JSONArray getAdvInfoJsonArray(List<AdSource> adSrcList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (AdSource adSrc : adSrcList) {
            JSONObject json = new JSONObject();
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tag_id", adSrc.tagid);
            json.putOpt("time", adSrc.responseTime);
            json.putOpt("cost_time", adSrc.cost_time);
            // Falls back to the bid floor when no positive price is set. For example, price 0 and
            // bidfloor 5 report 5, while price 8 reports 8.
            int price = adSrc.price > 0 ? adSrc.price : adSrc.bidfloor;
            json.putOpt("price", price);
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 请求数据上报
     */
    private String getRequestUrl(AdSource adSrc) {
        // Single-source request report. It uses the same id fields as the merged report, plus
        // adv_id and tagid.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);//广告平台返回track_id
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            // Elapsed value: DeviceUtil.getBootTime() minus the source's reqTime. For example, a
            // boot time of 1350 and a reqTime of 1000 give 350.
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/adv_request?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 触发曝光上报
     */
    private String getRequestShowUrl(AdSource adSrc) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);//广告平台返回track_id

            // Same price fallback as in getAdvInfoJsonArray: a non-positive price is replaced by
            // bidfloor.
            int price = adSrc.price > 0 ? adSrc.price : adSrc.bidfloor;
            json.putOpt("price", price);

            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/trigger_impress?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * c2s-竞价上报
     */
    private String getRequestC2SBiddingUrl(AdSource adSrc) {
        // Builds the bid_response report with the same fields and fallback price as the
        // trigger-impression report, only sent to a different path.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);

            int price = adSrc.price > 0 ? adSrc.price : adSrc.bidfloor;
            json.putOpt("price", price);

            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/bid_response?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 获取SDK初始化上报消息内容
     */
    @SuppressWarnings("ConstantConditions")
    private String getSDKInitUrl() {
        // The init payload has no per-request ids, only app and device info, the is_applist flag
        // and optional custom data.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("version", "2.8.2");
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("is_applist", DeviceUtil.isAppList());
            // user_defined is added only when DeviceUtil.customMap is set; its entries become the
            // fields of a nested JSON object.
            if (null != DeviceUtil.customMap) {
                json.putOpt("user_defined", new JSONObject(DeviceUtil.customMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://tracker.adsdk.example" + "/log/newInitialization?" + "e=" + AesUtils.encrypt(json.toString());
    }

    /**
     * Builds a bidding-result object without sending it. Several parameters go under other keys:
     * auction_loss_price is stored as highest_loss_price, winner_id as win_adv_id, and requestId
     * as tagid. A JSON error is printed and the object is returned with whatever fields were
     * already set.
     */
    public JSONObject reqBidJson(int advertiser_id, int is_win, String auction_price, String auction_loss_price,
                                 String winner_id, String nurl, String lurl, String requestId, long costTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("adv_id", advertiser_id);
            jsonObject.putOpt("is_win", is_win);
            jsonObject.putOpt("auction_price", auction_price);
            jsonObject.putOpt("highest_loss_price", auction_loss_price);
            jsonObject.putOpt("win_adv_id", winner_id);
            jsonObject.putOpt("nurl", nurl);
            jsonObject.putOpt("lurl", lurl);
            jsonObject.putOpt("tagid", requestId);
            jsonObject.putOpt("cost_time", costTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取曝光上报实体内容
     */

    private String getDisplayUrl(AdSource adSrc) {
        // Impression report. It also carries creative_id and a cache flag, and for API ads three
        // creative fields.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);
            json.putOpt("creative_id", adSrc.creative_id);
            // The boolean is sent as a number: 1 for a cached ad, 0 otherwise.
            json.putOpt("is_cached", adSrc.isCacheAd ? 1 : 0);

            // Two prices are sent: "price" comes from getAdvPrice(), while "adv_price" uses the
            // price-or-bidfloor fallback.
            json.putOpt("price", adSrc.getAdvPrice());
            int price = adSrc.price > 0 ? adSrc.price : adSrc.bidfloor;
            json.putOpt("adv_price", price);

            json.putOpt("time", adSrc.responseTime);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());

            // ctype, title and desc are added only for sources flagged isApiAd.
            if (adSrc.isApiAd) {
                json.putOpt("ctype", adSrc.getCtype());
                json.putOpt("title", adSrc.getTitle());
                json.putOpt("desc", adSrc.getDesc());
            }

            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/impress?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 获取广告响应数据上报实体内容
     */
    private String getResponseUrl(AdSource adSrc) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);                                    // 请求id
            json.putOpt("version", "2.8.2");                                    // 上报版本
            json.putOpt("place_id", adSrc.place_id);                            // 广告位id
            json.putOpt("group_id", adSrc.group_id);                            // 分组id
            json.putOpt("adv_id", adSrc.adv_id);                                // 请求广告平台
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);                              // 营销实验id
            json.putOpt("track_id", adSrc.track_id);                            // track_id-广告平台返回事件跟踪id

            int price = adSrc.price > 0 ? adSrc.price : adSrc.bidfloor;
            json.putOpt("price", price);

            json.putOpt("time", adSrc.responseTime);                            // 响应耗时
            json.putOpt("device", DeviceUtil.getDeviceInfo());                  // 设备信息
            json.putOpt("app", DeviceUtil.getAppInfo());                        // app信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);            // 收到响应总耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/adv_response?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 与服务器交互过程、及广告请求、响应信息上报
     */
    private String getSdkRequestUrl(AdSource adSrc) {
        // Traffic request report. Unlike most builders, cost_time here is the source's stored
        // cost_time, not a value derived from getBootTime.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            // The preload marker comes from getPreLoadStr() and is sent under the key is_proload.
            json.putOpt("is_proload", adSrc.getPreLoadStr());
            json.putOpt("cost_time", adSrc.cost_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/traffic_request?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 点击数据上报
     */
    private String getClickUrl(AdSource adSrc) {
        // Click report. It uses the same ids as the impression report plus creative_id, but no
        // price fields.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);
            json.putOpt("creative_id", adSrc.creative_id);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSrc.reqTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/click?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSrc.place_id;
    }

    /**
     * 请求填充错误
     */
    private String getErrorUrl(String reqId, String placeId, String groupId, String testId,
                               List<ErrorInfo> errorInfoList, String trackId, long costTime) {
        // Fill-error report. Each ErrorInfo becomes one entry in error_info with adv_id, tagid and
        // a code, in list order.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", reqId);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", placeId);
            json.putOpt("group_id", groupId);
            json.putOpt("test_id", testId);
            json.putOpt("track_id", trackId);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());

            int errCode;
            int resCode;
            int index;
            JSONArray jsonArray = new JSONArray();
            for (ErrorInfo errorInfo : errorInfoList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("adv_id", errorInfo.adv_id);
                jsonObject.putOpt("tagid", errorInfo.tagid);//交易id
                errCode = errorInfo.code;
                // Code 20412 is replaced by the entry's errorType before it is sent.
                if (20412 == errCode) {
                    errCode = errorInfo.errorType;
                }
                // When adv_id is the string "1" and msg has a "reason:" marker and a later
                // "message:" marker, the number between them is combined into the code.
                boolean isAppLovin = "1".equals(errorInfo.adv_id);
                if (isAppLovin && !TextUtils.isEmpty(errorInfo.msg) && errorInfo.msg.contains("reason:")
                        && errorInfo.msg.contains("message:") && errorInfo.msg.indexOf("message:") > 0) {
                    // Text between the markers is read from 7 characters past the "reason:" index,
                    // which is that marker's length. For example, "reason: 3 message: x" yields "
                    // 3 ", trimmed to 3.
                    index = errorInfo.msg.indexOf("reason:");
                    String reasonStr = errorInfo.msg.substring(index + 7,
                            errorInfo.msg.indexOf("message:"));
                    try {
                        resCode = Integer.parseInt(reasonStr.trim());
                        //错误码累加
                        Object code = resCode == 0 ? Integer.valueOf(errCode) : errCode + "_" + resCode;
                        jsonObject.putOpt("code", code);
                    } catch (NumberFormatException e) {
                        jsonObject.putOpt("code", errCode);
                    }
                } else {
                    jsonObject.putOpt("code", errCode);
                }
                jsonArray.put(jsonObject);
            }
            json.putOpt("error_info", jsonArray);
            json.putOpt("cost_time", costTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://tracker.adsdk.example" + "/log/error_response2?" + "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + placeId;
    }

    /**
     * 全链路上报
     */

    private String getAdFullUrl(AdSource adSrc, long costTime) {
        // Full-chain traffic report. The price comes from getPrice(), not from the
        // price-or-bidfloor fallback.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSrc.req_id);
            json.putOpt("version", "2.8.2");
            json.putOpt("place_id", adSrc.place_id);
            json.putOpt("group_id", adSrc.group_id);
            json.putOpt("adv_id", adSrc.adv_id);
            json.putOpt("tagid", adSrc.tagid);
            json.putOpt("test_id", adSrc.test_id);
            json.putOpt("track_id", adSrc.track_id);//广告平台返回track_id
            json.putOpt("price", adSrc.getPrice());
            json.putOpt("time", adSrc.responseTime);
            json.putOpt("device", DeviceUtil.getDeviceInfo());
            json.putOpt("app", DeviceUtil.getAppInfo());
            json.putOpt("is_proload", adSrc.getPreLoadStr());
            // The caller's costTime goes to traffic_resp_time, while cost_time carries the
            // source's responseTime.
            json.putOpt("traffic_resp_time", costTime);
            json.putOpt("cost_time", adSrc.responseTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://tracker.adsdk.example" + "/log/traffic_response?" + "e=" + AesUtils.encrypt(json.toString())
                + "&place_id=" + adSrc.place_id;
    }

    /**
     * Event type selectors used only inside doRequest to choose a URL builder. They are never
     * written into the payload, and their values differ so each type maps to one branch.
     */
    private static final int REQUEST = 0;
    private static final int DISPLAY = 1;
    private static final int RESPONSE = 5;
    private static final int CLICK = 2;
    private static final int REQUEST_AD = 8;
    private static final int REQUEST_SHOW = 9;
    private static final int C2S_BIIDING_AD = 10;
}
