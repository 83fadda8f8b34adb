/*
 * Requests native ads from the AiClkAdManager SDK for the mix-native framework and wraps each
 * loaded ad in a QMNative tied to the current ad style and source. init prepares the SDK, and
 * handle is the load entry point: it sends a type-3 request and reports SDK failures or a missing
 * request object through onAdFailed with code 20412. The static parseAdMaterialData is shared with
 * the template adapter and QMNative to turn an ad object into material data.
 */
package com.yd.saas.qtt.mixNative;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.ReflectUtils;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.qtt.QttAdManagerHolder;

import org.json.JSONObject;

@Advertiser(keyClass = {AdRequestParam.class, AiClkAdManager.class}, value = 10)
public class QMMixNativeHandler extends MixNativeHandler {
    private final static String TAG = CommConstant.getClassTag("QM", QMMixNativeHandler.class);
    // Sent as the second argument of every material data object this class creates.
    private final static String QMVer = "3.467.10.433";

    @Override
    public void init() {
        QttAdManagerHolder.init(getContext());
    }

    @MixNativeLoad
    protected void handle() {
        AdRequestParam adParam = new AdRequestParam.Builder()
                .adslotID(getPosId())
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adInfo) {
                        // handleAd receives the ad and a factory; each ad becomes a QMNative with
                        // this handler's context, style and ad source.
                        handleAd(adInfo, (ad -> new QMNative(QMMixNativeHandler.this.getContext(),
                                getAdStyle(), ad).setAdSource(getAdSource())));
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        LogcatUtil.e(TAG, "QTT:onAdFailed,msg:" + msg);
                        // The handler's own onAdFailed is named explicitly, because the listener
                        // declares a method of the same name.
                        QMMixNativeHandler.this.onAdFailed(YdError.create(20412, msg));//请求失败回调
                    }
                }).build();
        // A missing request object is reported as a load failure here, as in the adapters.
        Optional.ofNullable(AiClkAdManager.getInstance().createAdRequest())
                .ifPresentOrElse(request -> request.invokeADV(adParam),
                        () -> onAdFailed(YdError.create(20412, "QTT:IMultiAdRequest is null")));
    }

    // Reads the raw ad JSON through the SDK's internal fields
    public static AdMaterial.AdMaterialData parseAdMaterialData(Object ad) {
        // The chain reads the adConvertor field, then a field whose type name is AdsObject, then
        // calls its marshal method for JSON. If any step yields null, or the ad itself is null,
        // the payload is the empty string.
        return AdMaterial.AdMaterialData.create(10, QMVer,
                ad != null ? Optional.ofNullable(ad)
                        .map(target -> ReflectUtils.getFieldValue(target, "adConvertor"))
                        .map(convertor -> ReflectUtils.getFieldValueByTypeName(convertor, "AdsObject"))
                        .map(adsObject -> (JSONObject) ReflectUtils.callMethodByName(adsObject, "marshal"))
                        .map(Object::toString).orElse("") : "");
    }

}
