/*
 * Base class for ad-loading front ends. It holds a builder with the placement settings and a
 * manager created from the API annotation found for the concrete class. request() checks SDK init,
 * the frequency cap and the network, then creates a fresh manager, registers reRequest as its
 * re-request callback and hands it the builder. Every failure goes back to the builder through
 * loadFailed. When the timeout is at least 1000 ms, a main-thread timer asks the manager for its
 * fallback ad unless a newer request() has started. The MediaExtraInfo getters delegate to the
 * manager and return empty defaults before one exists.
 */
package com.yd.saas.base.base;

import android.os.Handler;
import android.os.Looper;

import com.yd.saas.base.annotation.API;
import com.yd.saas.base.interfaces.AdLoadEvent;
import com.yd.saas.base.manager.manager.BuilderLoadManager;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.widget.AdInfo;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.util.ReflectHelper;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.ConfigUtils;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.ydsdk.api.MediaExtraInfo;
import com.yd.saas.ydsdk.manager.YdConfig;

public abstract class BaseAPI<T extends BaseBuilder<?>, S extends BuilderLoadManager<T, ?, ?>> implements MediaExtraInfo {
    protected final T builder;
    /**
     * Null until the first request() or reRequest() gets past its checks; request() replaces it
     * each time, while reRequest() reuses it.
     */
    protected S manager;
    /**
     * Incremented only by request(). Each fallback timer captures the value when it is scheduled
     * and acts only while it still matches, so a newer request() disarms older timers.
     */
    private int requestSeq;

    /**
     * 构造器
     *
     * @param builder 构造器
     */
    public BaseAPI(T builder){
        this.builder = builder;
    }

    private S createManager(){
        // Looks up the API annotation for the concrete class through ReflectHelper. Without one
        // this returns null, which request() reports as error 20410 naming the class.
        API api = ReflectHelper.getSupperAnnotations(API.class, getClass());
        if (api == null)return null;
        return ((S) api.value().createManager());
    }

    @Override
    public AdInfo getAdInfo() {
        // Null until a manager exists.
        if (manager == null) return null;
        return manager.getAdInfo();
    }

    @Override
    public int getECPM() {
        // Reports 0 before any manager exists.
        return manager != null ? manager.getEcpm(): 0;
    }

    @Override
    public String getMaterialJson() {
        // Empty string before any manager exists.
        if (manager == null) return "";
        return manager.getMaterialJson();
    }

    /**
     * 获取req_id
     *
     * @return req_id
     */
    public String getReqId(){
        // Stays empty when there is no manager yet or its AdPlace is null.
        String ad_id = "";
        if (manager != null) {
            AdPlace sAdPlace = manager.getAdPlace();
            ad_id = sAdPlace != null ? sAdPlace.req_id: "";
        }
        return ad_id;
    }

    @Override
    public void biddingResultUpload(boolean isBidWin, int otherPrice, int code) {
        // Results reported before a manager exists are dropped silently.
        if (manager != null) {
            manager.biddingResultUpload(isBidWin, otherPrice, code);
        }
    }

    public void destroy(){
        // The manager stays assigned, but pending fallback timers check isDestroy() and skip a
        // destroyed manager.
        if (manager != null)manager.destroy();
    }

    /**
     * 重新请求广告
     */
    public void reRequest() {
        // Runs the same checks as request(), but keeps an existing manager, does not advance
        // requestSeq and does not set the re-request listener again.
        try {
            if (!YdConfig.isInit()){
                loadFailed(YdError.create(20402, "Please initialize the SDK first"));
                return;
            }

            if (builder != null && ConfigUtils.checkImpressFreq(builder.getKey())){
                loadFailed(YdError.create(20406, "Request too frequently"));
                return;
            }

            //上报初始化事件
            ReportHelper.getInstance().reportSDKInit();
            // Reads requestSeq without incrementing it, so this timer shares the number of the
            // last request() and is disarmed by any later request().
            final int seq = requestSeq;

            if (builder != null && builder.isValid()) {
                //统一延迟
                if (builder.getTimeout() >= 1000) {
                    // Fallback timer runs only for timeouts of at least 1000 ms and fires 20 ms
                    // early, so a 3000 ms timeout selects the fallback ad at 2980 ms. It is posted
                    // before the network check, so it can fire after a failed request; it then
                    // does nothing unless a live manager exists and no later request() has begun.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        //超时后选择兜底广告
                        if (seq == requestSeq && manager != null && !manager.isDestroy()) {
                            manager.selectBottomAd();
                        }
                    }, builder.getTimeout() - 20);
                }
            }

            //判断网络
            if ("0".equals(DeviceUtil.getNetworkType())) {
                loadFailed(YdError.create(20403, "无网络连接"));
                return;
            }

            // A manager is only created here when reRequest() runs before any request(); in that
            // case no re-request listener is set.
            if (manager == null) {
                manager = createManager();
            }

            // A null message means ready to load. With a manager but an invalid builder (no live
            // context or an empty key), the message says the builder is invalid.
            String message = manager != null ?
                    (builder.isValid() ? null : "builder is invalid")
                    : "manager create error: " + getClass().getSimpleName();

            if (manager != null && message == null) {
                manager.request(builder);
            } else {
                loadFailed(YdError.create(20410, message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed(YdError.create(20410, "request has error" + e.getMessage()));
        }
    }

    private void loadFailed(YdError code){
        // Builders implementing AdLoadEvent get onLoadFailed instead of onAdFailed, so each
        // failure reaches only one of the two callbacks.
        if (builder instanceof AdLoadEvent){
            ((AdLoadEvent) builder).onLoadFailed(code);
        }else {
            builder.onAdFailed(code);
        }
    }

    protected void request() {
        try {
            if (!YdConfig.isInit()){
                loadFailed(YdError.create(20402, "Please initialize the SDK first"));
                return;
            }

            if (builder != null && ConfigUtils.checkImpressFreq(builder.getKey())){
                loadFailed(YdError.create(20406, "Request too frequently,Please check if the advertising space has frequency control set up."));
                return;
            }

            //上报初始化事件
            ReportHelper.getInstance().reportSDKInit();
            // Pre-increment gives each call a new number. For example, the second call captures 2,
            // so a timer from the first call holding 1 no longer matches and does nothing.
            final int seq = ++requestSeq;

            if (builder != null && builder.isValid()) {
                //统一延迟
                if (builder.getTimeout() >= 1000) {
                    // Posted on the main looper at timeout minus 20 ms, for example 980 ms for a
                    // 1000 ms timeout.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        //超时后选择兜底广告
                        if (seq == requestSeq && manager != null && !manager.isDestroy()) {
                            manager.selectBottomAd();
                        }
                    }, builder.getTimeout() - 20);
                }
            }

            //判断网络
            if ("0".equals(DeviceUtil.getNetworkType())) {
                loadFailed(YdError.create(20403, "无网络连接"));
                return;
            }

            // Always builds a new manager; the previous one is overwritten here without destroy()
            // being called.
            manager = createManager();

            String message = manager != null ?
                    (builder.isValid() ? null : "builder is invalid")
                    : "manager create error: " + getClass().getSimpleName();

            if (manager != null && message == null) {
                // Lets the manager trigger reRequest(), which reuses this same manager.
                manager.setAdReRequestListener(this::reRequest);
                manager.request(builder);
            } else {
                loadFailed(YdError.create(20410, message));
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed(YdError.create(20410, "request has error" + e.getMessage()));
        }
    }
}
