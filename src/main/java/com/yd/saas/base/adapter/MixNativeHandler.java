/*
 * Loads a native ad by reflection: a subclass marks its load methods with MixNativeLoad, each
 * tagged with a NativeStyle and NativeType, and load picks one from the style and type of the
 * current AdSource and invokes it. The lookup is built once per concrete class and kept in a
 * static map. Results come back through onNativeAdLoaded or onAdFailed, usually via handleAd, and
 * reach the NativeLoadListener only while one is set. setContext and setAdSource are needed before
 * load, and setAdParams before getKey or isUseSurfaceView.
 */
package com.yd.saas.base.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.arch.core.util.Function;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.Check;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.List;
import java.util.WeakHashMap;

public abstract class MixNativeHandler implements MixNativeAPI, NativeLoadListener {

    private final String TAG = CommConstant.getObjTag("Native", this);
    /**
     * Weak keys let a handler class leave the map once nothing else references it; each value maps
     * style, then type, to the load method.
     */
    private static final WeakHashMap<Class<?>, EnumMap<NativeStyle, EnumMap<NativeType, Method>>> loadMap = new WeakHashMap<>();

    private String appId;
    private String posId;
    private Context mContext;
    private NativeLoadListener mListener;
    private AdParams mAdParams;
    private AdSource mAdSource;

    private NativeType customNativeType;
    private NativeStyle mNativeStyle = NativeStyle.NONE;

    private boolean isCache = false;

    @Override
    public void clearCache(){
        isCache = false;
    }

    @Override
    public void setCache(){
        isCache = true;
        // Once cached, the listener is dropped, so later results are not reported to the original
        // caller until a new listener is set.
        mListener = null;
    }

    @Override
    public void destroy() {
        mListener = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MixNativeAPI setAdParams(AdParams adParam) {
        this.mAdParams = adParam;
        return this;
    }
    @Override
    @SuppressWarnings("unchecked")
    public MixNativeAPI setAdSource(AdSource adSource) {
        this.mAdSource = adSource;
        this.appId = adSource.app_id;
        this.posId = adSource.tagid;
        // Derived from the source; a later setAdStyle call overrides it.
        this.mNativeStyle = NativeStyle.create(adSource.getAdStyle());
        return this;
    }

    @Override
    public MixNativeAPI setContext(Context context) {
        this.mContext = context;
        return this;
    }

    @Override
    public MixNativeAPI setLoadListener(NativeLoadListener listener) {
        this.mListener = listener;
        return this;
    }
    @SuppressWarnings("unchecked")
    public MixNativeHandler setAdStyle(NativeStyle adStyle) {
        this.mNativeStyle = adStyle;
        return this;
    }

    /**
     * 和 setAdStyle 配套使用
     */
    public void setCustomNativeType(NativeType nativeType) {
        this.customNativeType = nativeType;
    }
    @Override
    public void onNativeAdLoaded(NativeAd data) {
        LogcatUtil.d(TAG, "onNativeAdLoaded");
        handleLoadEvent(listener -> listener.onNativeAdLoaded(data));
    }

    @Override
    public void onAdFailed(YdError error) {
        LogcatUtil.d(TAG, "onAdFailed:" + error);
        handleLoadEvent(listener -> listener.onAdFailed(error));
    }

    private void handleLoadEvent(Consumer<? super NativeLoadListener> consumer) {
        // With no listener, events are dropped.
        Optional.ofNullable(mListener).ifPresent(consumer);
    }

    private void registerLoadMethod() {
        Class<?> clazz = this.getClass();
        // Only methods declared on the concrete class are scanned, not inherited ones; when two
        // methods share a style and type, the one seen later wins.
        Method[] mLoadMethods = clazz.getDeclaredMethods();
        EnumMap<NativeStyle, EnumMap<NativeType, Method>> nameMap = new EnumMap<>(NativeStyle.class);
        for (Method method : mLoadMethods) {
            MixNativeLoad load = method.getAnnotation(MixNativeLoad.class);
            if (load != null) {
                NativeStyle key = load.style();
                EnumMap<NativeType, Method> value = nameMap.computeIfAbsent(key, integer -> new EnumMap<>(NativeType.class));
                value.put(load.type(), method);
            }
        }
        // A map is stored even when empty, so such a class fails later at the style lookup instead
        // of being rescanned.
        loadMap.put(clazz, nameMap);
    }

    public abstract void init();

    public AdParams getAdParams() {
        return mAdParams;
    }

    public AdSource getAdSource() {
        return mAdSource;
    }

    public String getKey() {
        // Requires setAdParams to have been called.
        return mAdParams.getKey();
    }

    public boolean isCache(){
        return isCache;
    }

    protected boolean isGromore(){
        return mAdSource.isGromore();
    }

    protected boolean isC2CBidAd(){
        return mAdSource.isC2SBidAd;
    }

    protected boolean isSDKBidAd() {
        return mAdSource.isSDKBidAd;
    }

    protected String getAppId() {
        return appId;
    }

    protected String getAppKey() {
        return mAdSource.app_key;
    }

    protected String getSDKBidToken(){
        return mAdSource.token;
    }

    protected int getBidfloor() {
        return mAdSource.bidfloor;
    }

    protected String getPosId() {
        return posId;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getExt() {
        return mAdSource.getExt();
    }

    protected NativeStyle getAdStyle() {
        // NONE means unset, so the style is filled in from the AdSource on first use.
        if (mNativeStyle == NativeStyle.NONE) {
            mNativeStyle = NativeStyle.create(mAdSource.getAdStyle());
        }
        return mNativeStyle;
    }

    /**
     * 返回自渲染View时，是否用SurfaceView
     * @return SurfaceView 返回true
     */
    public boolean isUseSurfaceView(){
        return mAdParams.isUseSurfaceView();
    }

    protected NativeType getType(int adType) {
        // Returns null by default, which load treats as NativeType.None; subclasses map an ad type
        // code here.
        return null;
    }

    @Override
    public void load(Activity activity) {
        if (mContext == null) {
            onLoadFailed("mContext is null");
            return;
        }
        Class<?> clazz = this.getClass();
        EnumMap<NativeStyle, EnumMap<NativeType, Method>> methods = loadMap.get(clazz);
        if (methods == null) {
            registerLoadMethod();
        }
        methods = loadMap.get(clazz);
        if (methods == null) {
            onLoadFailed("No method found with MixNativeLoad annotation");
            return;
        }

        NativeStyle nativeStyle = getAdStyle();
        EnumMap<NativeType, Method> nativeTypeMethodEnumMap;
        // A class registered only under NONE uses those methods for every style; otherwise the
        // current style needs its own entry.
        if (methods.size() == 1 && methods.containsKey(NativeStyle.NONE)) {
            nativeTypeMethodEnumMap = methods.get(NativeStyle.NONE);
        } else {
            nativeTypeMethodEnumMap = methods.get(nativeStyle);
        }
        if (nativeTypeMethodEnumMap == null) {
            onLoadFailed("TypeMap is null, NativeStyle:" + nativeStyle.name());
            return;
        }

        NativeType nativeType = customNativeType != null ? customNativeType : getType(mAdSource.getAdType());
        // Falls back to None when no type was given, when None was asked for, or when None is the
        // only registered type; e.g. a map holding just None ignores a custom type of any other
        // value.
        if (nativeType == null || (nativeType == NativeType.None || (nativeTypeMethodEnumMap.size() == 1 && nativeTypeMethodEnumMap.containsKey(NativeType.None)))) {
            nativeType = NativeType.None;
        }
        Method method = nativeTypeMethodEnumMap.get(nativeType);
        if (method == null) {
            onLoadFailed("method is null, class:" + clazz.getName());
            return;
        }

        //default load flow
        try {
            // init runs only after a matching method was found, right before it is invoked.
            init();
            // Allows private annotated methods to be called.
            method.setAccessible(true);
            LogcatUtil.d(TAG, "load:" + method.getName());

            Class<?>[] parameterTypes = method.getParameterTypes();
            // Accepted signatures: no parameters, (Activity, AdSource) which receives mAdSource,
            // or a leading Activity which receives only the activity.
            if (parameterTypes == null || parameterTypes.length == 0) {
                method.invoke(this);
            } else if (Activity.class.isAssignableFrom(parameterTypes[0])) {
                //new style
                if (parameterTypes.length == 2 && AdSource.class.isAssignableFrom(parameterTypes[1])) {
                    method.invoke(this, activity, mAdSource);
                } else {
                    //compatible
                    method.invoke(this, activity);
                }
            }
        } catch (Exception e) {
            // Covers reflection errors and exceptions thrown inside the load method, which invoke
            // delivers wrapped.
            onLoadFailed("method invoke exception, class:" + clazz.getName() + "method:" + method.getName());
            e.printStackTrace();
        }

    }

    protected <T> void handleListAd(List<T> data, Function<? super T, ? extends NativeAd> mapper) {
        // The list is reduced to the element Check.findFirstNonNull returns and then handled as a
        // single ad.
        handleAd(Check.findFirstNonNull(data), mapper);
    }

    protected <T> void handleAd(T data, Function<? super T, ? extends NativeAd> mapper) {
        // A null item, a null mapper or a null mapper result each end in a load failure; only a
        // non-null NativeAd is reported as loaded.
        if (data == null) {
            LogcatUtil.e(TAG, "onLoadFailed, native is empty");
            onLoadFailed(TAG + ",native is empty");
            return;
        }
        NativeAd nativeAd;
        if (mapper == null) {
            LogcatUtil.e(TAG, "handleAd success but mapper is null");
            nativeAd = null;
        } else {
            nativeAd = mapper.apply(data);
        }
        if (nativeAd != null) {
            onNativeAdLoaded(nativeAd);
        } else {
            LogcatUtil.e(TAG, "handleAd success but nativeAd is null");
            onLoadFailed(TAG + ",native is empty");
        }
    }

    protected void onLoadFailed(String msg) {
        LogcatUtil.e(TAG, msg);
        // Failures passed here use code 20403 and go through onAdFailed, so they reach the
        // listener like any other error.
        onAdFailed(YdError.create(20403, msg));
    }
}
