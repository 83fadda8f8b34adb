/*
 * Sets up and holds the state of the TTAdSdk for this adapter layer, and pulls bidding and
 * material data out of its ad objects. init takes the app id from its argument or from the value
 * stored under "tId" in SPUtil, and it stores the download network types under "tDNType". It calls
 * doInit only when DeviceUtil.isInitializeCSJ is set and no id change has occurred; doInit builds
 * the TTAdConfig and starts the SDK. The fields isInit, isChange, tAppId and tDNType are static,
 * so every instance shares them, and get() returns a manager only after an init has set isInit.
 * The static parse methods walk ad objects by reflection to find a method that returns a
 * JSONObject, then wrap its output as AdMaterialData, falling back to one cached empty value.
 */
package com.yd.saas.tt.config;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.yd.saas.base.adapter.AdapterPreInitialize;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.ReflectUtils;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.common.util.feature.joor.Reflect;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.config.utils.OaidUtils;
import com.yd.saas.config.utils.SPUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder implements AdapterPreInitialize {

    /**
     * Sent as personal_ads_type. It starts at 1 and updateData lowers it to 0 once
     * DeviceUtil.personalizedState is false, and no code here sets it back to 1.
     */
    private static int personalTypeValue = 1;
    private static AdMaterial.AdMaterialData TT_EMPTY_AdMaterialData;
    /**
     * isInit is set by a successful doInit, or by init when DeviceUtil.isInitializeCSJ is false.
     * isChange records that the app id was switched at runtime.
     */
    private static boolean isInit, isChange;
    /**
     * tDNType stays null until it is first read from SPUtil or set, so null means not yet loaded
     * while an empty string means no types are configured.
     */
    private static String tAppId = "", tDNType;
    /**
     * Sentinel passed as tDNType to leave the stored download network types untouched.
     */
    private final String NODOWNLOADNETWORKTYPE = "NODOWNLOADNETWORKTYPE";

    public static TTAdManagerHolder newInstance(){
        return new TTAdManagerHolder();
    }

    /**
     * Returns null until isInit is true, so callers must check for null before an init has run.
     */
    public static TTAdManager get() {
        if (!isInit)
            return null;
        return TTAdSdk.getAdManager();
    }

    @Override
    public void preInit(Context context) {
        // With an empty id, init falls back to the id cached under tId; if nothing is cached and
        // the SDK is enabled, init returns false.
        init(context, "");
    }

    /**
     * 建议放到Application里初始化
     */
    public boolean init(Context context, String tAppId) {
        return init(context, tAppId, NODOWNLOADNETWORKTYPE);
    }

    //NODOWNLOADNETWORKTYPE -> 不设置网络策略
    //type利用半角分号";"分隔
    public boolean init(Context context, String tAppId, String tDNType) {
        log("init appid:"+tAppId+",downloadType:"+tDNType);
        // Runs before any id check, so the network types are stored even when init later returns
        // false.
        setDownloadNetworkType(tDNType);
        // The parameter shadows the static field. Only the static field is filled from storage
        // here, and only while it is empty.
        if (TextUtils.isEmpty(TTAdManagerHolder.tAppId)) {
            TTAdManagerHolder.tAppId = SPUtil.getInstance().getString("tId", "");
            log("cacheId:"+TTAdManagerHolder.tAppId);
        }
        if (!TextUtils.isEmpty(tAppId) && !TextUtils.equals(tAppId, TTAdManagerHolder.tAppId)) {
            SPUtil.getInstance().putString("tId", tAppId);
            // isChange is set only when a different non-empty id replaces one already initialised
            // in this process, not on the first assignment or a stored id. Once set it is never
            // cleared here, so every later init returns false.
            isChange = isInit && !TextUtils.isEmpty(TTAdManagerHolder.tAppId);
            TTAdManagerHolder.tAppId = tAppId;
        }
        // When DeviceUtil.isInitializeCSJ is false the SDK is never started, yet isInit is set, so
        // later init calls and get() behave as if initialised.
        if(!DeviceUtil.isInitializeCSJ){
            if(!TextUtils.isEmpty(tAppId))
                SPUtil.getInstance().putString("tId", tAppId);
            isInit = true;
            LogcatUtil.d("YdSDK-TT-Manager", "isInitializeGDT:"+DeviceUtil.isInitializeCSJ);
            return true;
        }
        // A changed id returns false instead of initialising the already started SDK again with
        // the new id.
        if (isChange || TextUtils.isEmpty(TTAdManagerHolder.tAppId)) {
            if(isChange)
                log("tAppId is change:" + TTAdManagerHolder.tAppId);
            else
                log("tAppId is empty:"+ TTAdManagerHolder.tAppId);
            return false;
        }
        if(isInit) {
            log("inited");
            return true;
        } else {
            log("init start");
            // Passes the static id, which may come from storage when the argument was empty.
            return doInit(context, TTAdManagerHolder.tAppId);
        }
    }

    private boolean doInit(Context context, String tId) {
        try {
            // Prevents a second SDK start; a holder that is already initialised only refreshes the
            // personal ads setting.
            if (!isInit) {
                TTAdSdk.init(context, buildConfig(tId));
                // The start callback only logs, so the return value shows that init and start did
                // not throw, not that start succeeded.
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        log("success");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        log("fail:code:" + code + ",msg:" + msg);
                    }
                });
                // Has to follow TTAdSdk.init, because it updates the config of the SDK that was
                // just initialised.
                updateData();
                SPUtil.getInstance().putString("tId", tId);
                isInit = true;
                log("init finish, appId:"+ tId);
            } else {
                updateData();
            }
        } catch (Exception e) {
            // Any exception leaves the holder uninitialised, so a later init call runs doInit
            // again.
            isInit = false;
            e.printStackTrace();
        }
        return isInit;
    }

    private void updateData() {
        if(!DeviceUtil.personalizedState){
            personalTypeValue = 0;
        }
        // Only the data field is set on this builder, and it carries the personal ads JSON from
        // getData.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(getData(personalTypeValue)).build());
    }

    private String getData(int value){
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            // The value is sent as a string, so personalTypeValue 0 gives
            // [{"name":"personal_ads_type","value":"0"}].
            jsonObject.put("value", value+"");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty string is returned only if building the JSON throws.
        return "";
    }

    private TTAdConfig buildConfig(String appId) {
        // Each privacy hook below returns false when its DeviceUtil flag is off, and otherwise
        // defers to the TTCustomController default.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(DeviceUtil.getAppName()) //App的名称
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(LogcatUtil.isDebug) //测试阶段打开，可以通过日志排查问题
                .directDownloadNetworkType(getDownloadNetworkType())//允许直接下载的网络状态集合
                .customController(new TTCustomController(){
                    @Override
                    public boolean isCanUseLocation() {
                        if(!DeviceUtil.isCanUseLocation){
                            return false;
                        }
                        return super.isCanUseLocation();
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        return super.getTTLocation();
                    }

                    @Override
                    public boolean alist() {
                        return DeviceUtil.enableCollectAppInstallStatus;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Phone state needs both the IMEI and the IMSI flag.
                        if(!DeviceUtil.isCanUseIMEI || !DeviceUtil.isCanUseIMSI){
                            return false;
                        }
                        return super.isCanUsePhoneState();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        if(!DeviceUtil.isCanUseAndroid){
                            return false;
                        }
                        return super.isCanUseAndroidId();
                    }

                    @Override
                    public String getDevImei() {
                        if(!DeviceUtil.isCanUseIMEI){
                            return DeviceUtil.getImei();
                        }
                        return super.getDevImei();
                    }

                    @Override
                    public String getAndroidId() {
                        if(!DeviceUtil.isCanUseAndroid){
                            return DeviceUtil.getAndroidID();
                        }
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        if(!DeviceUtil.isCanUseMac){
                            return false;
                        }
                        return super.isCanUseWifiState();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return super.isCanUseWriteExternal();
                    }

                    @Override
                    public String getMacAddress() {
                        if(!DeviceUtil.isCanUseMac){
                            return DeviceUtil.getMacAddress();
                        }
                        return super.getMacAddress();
                    }

                    @Override
                    public String getDevOaid() {
                        // The OAID always comes from OaidUtils, whatever the DeviceUtil flags say.
                        return OaidUtils.getOaid();
                    }
                });
        // useMediation is invoked by name through ReflectUtils rather than called on the builder
        // type directly.
        ReflectUtils.callMethodByName(builder,"useMediation", true);
        return builder.build();
    }

    private void setDownloadNetworkType(String tDNType) {
        // Null is treated as an empty string, which replaces a stored non-empty value with the
        // empty one.
        if(tDNType == null)
            tDNType = "";
        if (TextUtils.equals(NODOWNLOADNETWORKTYPE, tDNType)) {
            return ;
        }
        // Loads the stored value first, so an unchanged type causes no write to SPUtil.
        if (TTAdManagerHolder.tDNType == null)
            TTAdManagerHolder.tDNType = SPUtil.getInstance().getString("tDNType", "");
        if (!TextUtils.equals(tDNType, TTAdManagerHolder.tDNType)) {
            TTAdManagerHolder.tDNType = tDNType;
            SPUtil.getInstance().putString("tDNType", TTAdManagerHolder.tDNType);
        }
    }

    /**
     * Turns the semicolon-separated type string into SDK network type codes. It defaults to {4, 5,
     * 6} when the string is empty or no digit matches.
     */
    public int[] getDownloadNetworkType() {
        if(tDNType == null)
            tDNType = SPUtil.getInstance().getString("tDNType", "");
        // The set drops duplicates, so "4;4" gives a one-element array; the set's iteration order,
        // not the input order, decides the array order.
        HashSet<String> typeList = new HashSet<>();
        if (!TextUtils.isEmpty(tDNType)) {
            // Only a single digit directly followed by ";" or the end of the string is taken. For
            // "4;5;6" this yields 4, 5 and 6. Multi-digit values such as "12;"
            // contribute only "2".
            String regex = "\\d(?=;|$)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(tDNType);
            while (matcher.find()) {
                typeList.add(matcher.group());
            }
            if (!typeList.isEmpty()) {
                int[] filterDus = new int[typeList.size()];
                int i = 0;
                for (String typeS : typeList){
                    int type = Integer.parseInt(typeS);
                    // A type of 0 anywhere makes the whole result null, and null is what
                    // buildConfig passes as directDownloadNetworkType.
                    if(type == 0)
                        return null;
                    if(i < typeList.size())
                        filterDus[i] = type;
                    i++;
                }
                return filterDus;
            }
        }
        return new int[]{4, 5, 6};
    }

    private void log(String msg) {
        LogcatUtil.d("YdSDK-TT-Manager", msg);
    }

    /**
     * Reads the price key from a request map and falls back to 0 when the map is null. A stored
     * value that is not an Integer fails the cast with ClassCastException.
     */
    public static Integer getTTC2SBidECPM(Map<String, Object> mMSSPRequest) {
        return (Integer) Optional.ofNullable(mMSSPRequest)
                .map(p -> p.get("price"))
                .orElse(0);
    }

    public static BiddingResult bindTTbiddingResult(TTClientBidding biddingResult) {
        // Adapts a TTClientBidding to the BiddingResult callback; a null bidder turns every report
        // into a no-op.
        return (isWin, price, winPrice, advId) -> {
                if (biddingResult == null) {
                    return;
                }
                // The own price is set before every win or loss report.
                biddingResult.setPrice((double) price);
                if (isWin) {
                    biddingResult.win((double) winPrice);
                } else {
                    // A loss is reported with the winning price and reason code "102", plus the name
                    // of the winning network.
                    biddingResult.loss((double) winPrice, "102", getBidAdvName(advId));
                }
        };
    }


    public static AdMaterial.AdMaterialData parseAdMaterialData(Object adData, boolean isGroMore) {
        if(adData != null) {
            try {
                // Starts from the first field of the ad object whose type is a Bridge.
                Reflect material = Reflect.on(adData)
                        .findFirstField(field -> Bridge.class.isAssignableFrom(field.getType()));
                // For a bridge whose class is in the GroMore package, this walks a fixed chain of
                // fields. It first takes the field typed in the msdk api package when isGroMore is
                // set, or in the admanager package otherwise, then goes through nested Bridge and
                // TTClientBidding fields.
                if(material.type().getName().startsWith(PACKAGE_GROMORE)){//gromore
                    String firstMaterialPackage = isGroMore ? PACKAGE_GROMORE_AD_API : PACKAGE_GROMORE_AD_MANAGER;
                    material = material
                            .findFirstField(field -> field.getType().getName().startsWith(firstMaterialPackage))
                            .findFirstFieldByReflect(reflect -> reflect.get() instanceof Bridge)
                            .findFirstField(field -> Bridge.class.isAssignableFrom(field.getType()))
                            .findFirstField(field -> TTClientBidding.class.isAssignableFrom(field.getType()))
                            .findFirstField(field -> Bridge.class.isAssignableFrom(field.getType()));
                }
                // With isGroMore, one more step picks the first field whose value is a Bridge.
                if(isGroMore)
                    material = material.findFirstFieldByReflect(reflect -> reflect.get() instanceof Bridge);
                return parseAdMaterial(material);
            } catch (Exception e) {
                // A reflection failure anywhere in the chain gives the shared empty material.
                e.printStackTrace();
            }
        }
        return createEmpty();
    }


    public static AdMaterial.AdMaterialData parseAdObjectMaterialData(Object adData) {
        // Skips the field walk and searches the given object itself.
        return parseAdMaterial((adData == null) ? null : Reflect.on(adData));
    }

    private static final String PACKAGE_GROMORE = "com.bytedance.sdk.gromore.";
    private static final String PACKAGE_GROMORE_AD_API = "com.bytedance.msdk.api.";
    private static final String PACKAGE_GROMORE_AD_MANAGER = "com.bytedance.msdk.core.admanager.";

    private static AdMaterial.AdMaterialData parseAdMaterial(Reflect reflect) {
        if (reflect != null) {
            try {
                List<Reflect> reflects = handleMaterialMethod(reflect);
                if (reflects != null && !reflects.isEmpty()) {
                    for (Reflect materialMethod : reflects) {
                        Object apply = materialMethod.get();
                        if(apply instanceof JSONObject) {
                            final String jsonObjectStr = apply.toString();
                            // Only JSON that contains all three keys, ad_rec_stamp, title and
                            // s_sig_ts, is accepted. The first such result in list order wins; if
                            // none qualifies, the empty material is returned.
                            if (jsonObjectStr != null && jsonObjectStr.contains("ad_rec_stamp") &&
                                    jsonObjectStr.contains("title") && jsonObjectStr.contains("s_sig_ts"))
                                return AdMaterial.AdMaterialData.create(1, "6.6.0.7", jsonObjectStr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return createEmpty();
    }

    /**
     * Matches a class exactly two letter-only segments below openadsdk.core. For example,
     * com.bytedance.sdk.openadsdk.core.a.b matches, while ...core.a.b.c and ...core.a1.b do not.
     */
    private static final String PACKAGE_NAME_REGEX = "^com\\.bytedance\\.sdk\\.openadsdk\\.core\\.[a-zA-Z]+\\.[a-zA-Z]+$";
    private static final String PACKAGE_OPENADSDK_CORE = "com.bytedance.sdk.openadsdk.core.";

    private static List<Reflect> handleMaterialMethod(Reflect materialApi) {
        try {
            // Takes the first field whose type is a non-primitive direct subclass of Object with a
            // name matching PACKAGE_NAME_REGEX. On that field it collects every no-argument method
            // that returns JSONObject.
            return materialApi.findFirstField(field -> {
                Class<?> type = field.getType();
                if (type.isPrimitive())
                    return false;
                if (type.getSuperclass() != Object.class)
                    return false;
                String name = type.getName();
                if (!name.startsWith(PACKAGE_OPENADSDK_CORE))
                    return false;
                // The pattern is compiled again for each candidate field that passes the prefix
                // check.
                Pattern pattern = Pattern.compile(PACKAGE_NAME_REGEX);
                Matcher matcher = pattern.matcher(name);
                return matcher.matches();
            }).filterMethod(method -> method.getReturnType() == JSONObject.class && method.getParameterTypes().length == 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null makes parseAdMaterial return the empty material.
        return null;
    }

    /**
     * Built once, after which the same instance is returned for every empty result, so all callers
     * share it.
     */
    private static AdMaterial.AdMaterialData createEmpty() {
        if(TT_EMPTY_AdMaterialData == null)
            TT_EMPTY_AdMaterialData = AdMaterial.AdMaterialData.create(1, "6.6.0.7", "");
        return TT_EMPTY_AdMaterialData;
    }

    /**
     * Maps a winning network id to the short name sent with loss reports: 2, 3 and 6 have their
     * own names, and any other id gives "other".
     */
    public static String getBidAdvName(int advId){
        if(advId == 2)
            return "ylh";
        else if(advId == 3)
            return "kuai";
        else if(advId == 6)
            return "bqt";
        else
            return "other";
    }
}
