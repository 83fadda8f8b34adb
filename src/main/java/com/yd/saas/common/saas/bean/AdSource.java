/*
 * Holds one ad source's configuration: identity and bid fields, price, and many display and
 * interaction settings, most of them public fields. parseJson fills the display settings from a
 * JSON object, with a default for each missing key, and copyAdConfig passes those same settings on
 * to another AdSource. Prices are read through getAdvPrice, getECPM and getPrice, which fall back
 * from price to bidfloor. Several switches are strings in which "A" means on, and parseJson
 * defaults them to "S".
 */
package com.yd.saas.common.saas.bean;

import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.yd.saas.common.util.feature.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSource {

    public int adv_id = 0;
    public String app_id = "";
    public String app_key = "";
    public String slot_id = "";
    public String tagid = "";
    public String customClassName = "";
    public String req_id = "";
    public String group_id = "";
    public String place_id = "";
    public String test_id = "";
    public String skip = "S";
    public String is_download = "S";

    public boolean isApiBidAd = false;
    public int mAdv_id = 0;
    public String mTagid = "";
    public boolean isSDKBidAd = false;
    public String token = "";
    public String buyer_id = "";
    public String sdk_info = "";
    public String opensdk_ver = "";
    public String hotspot;
    //热区类型 1正常取 2摇一摇
    public int hotspot_type;
    public String track_id = "";

    public String nurl = "";
    public String lurl = "";
    public String customParameJson = "";
    public boolean isBottomAd = false;
    //C2S竞价广告标志位；
    public boolean isC2SBidAd = false;
    /*标注这条广告是置顶的广告，不能被排序*/
    public boolean isTop = false;
    public boolean isApiAd = false;
    public int c2sSecondPrice = 0;
    public int c2sSecondAdvId = 0;
    public boolean isCacheAd = false;
    public boolean isPopCacheAd = false;
    public boolean isEyeAd = false;
    //预加载视频素材
    public boolean isPreload = false;
    //请求广告花了多长时间
    public long reqTime;
    public int resp_area_ratio;
    //请求到广告数据的时间
    public long responseTime;
    //广告加载时长
    public long cost_time = 0;
    public int close_button_freq;
    public int close_button_interval;
    /**
     * Both stay null until their setters or parseJson run; the getters then fall back to a
     * default, and copyAdConfig skips a null one so the target keeps its own value.
     */
    private com.yd.saas.common.saas.bean.CloseButtonPosition button_position;
    private com.yd.saas.common.saas.bean.Orientation draw_type;
    public int ad_type;
    public int ad_style;
    private String desc;
    private String title;
    public int sequence;
    private String ext;
    public String bidfloor_filter_sts;
    public int scale_type;
    public int adSizeW;
    public int adSizeH;
    public int adHierarchy;
    public String creative_id = "";
    public int price;
    public int bidfloor;
    public int sumNum;

    public int only_button;
    public int c2sSumNum;

    public int cp_display_countdown;
    public String cp_close_button;
    public double floating_value;
    public int display_mask;

    public String display_effective_count = "";
    /**
     * Stored and returned as given; nothing in this class applies it.
     */
    private Function<Integer, Integer> priorityStrategy;

    public Orientation getInterstitialStyle() {
        Orientation orientation = draw_type;
        if (orientation == null) {
            orientation = Orientation.VERTICAL;//默认vertical
        }
        return orientation;
    }

    /**
     * The raw integer goes through Orientation.create; getInterstitialStyle still returns VERTICAL
     * while the field is null.
     */
    public void setInterstitialStyle(int interstitialStyle) {
        draw_type = Orientation.create(interstitialStyle);
    }

    public CloseButtonPosition getCloseButtonPos() {
        CloseButtonPosition position = button_position;
        // Falls back to FLOAT_TOP_RIGHT while no position has been set.
        if (position == null) {
            position = CloseButtonPosition.FLOAT_TOP_RIGHT;
        }
        return position;
    }

    public void setCloseButtonPos(int mCloseButtonPos) {
        button_position = CloseButtonPosition.create(mCloseButtonPos);
    }

    public int getAdStyle() {
        return ad_style;
    }

    public int getAdType() {
        return ad_type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        // Title and description both pass through subText with a limit of 30.
        this.desc = subText(desc, 30);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = subText(title, 30);
    }

    /**
     * Null or empty text comes back unchanged; text longer than length keeps its first length - 1
     * characters, so a 35-character title becomes 29 characters, while one of exactly 30 is kept
     * whole.
     */
    private String subText(String text, int length) {
        if (!TextUtils.isEmpty(text) && text.length() > length) {
            text = text.substring(0, length - 1);
        }
        return text;
    }

    public void setPriorityStrategy(Function<Integer, Integer> priorityStrategy) {
        this.priorityStrategy = priorityStrategy;
    }

    public Function<Integer, Integer> getPriorityStrategy() {
        return priorityStrategy;
    }

    public int getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(int adv_id) {
        this.adv_id = adv_id;
    }

    /**
     * Two sources match when they share adv_id and tagid, and TextUtils.equals treats two null
     * tagids as equal. A null argument never matches.
     */
    public boolean equalsAD(AdSource s) {
        if (s == null) {
            return false;
        }
        return adv_id == s.adv_id && TextUtils.equals(tagid, s.tagid);
    }

    /**
     * Clamps getAdvPrice at zero, so a negative bidfloor with no positive price gives 0.
     */
    public int getECPM() {
        return Math.max(0, getAdvPrice());
    }

    public String getPreLoadStr() {
        return isPreload ? "1" : "0";
    }

    /**
     * 获取广告ecpm价格
     */
    public int getAdvPrice() {
        // Only C2S bid ads with a nonzero floating_value are discounted: the base, which is price
        // if positive and bidfloor otherwise, is scaled by (100 - floating_value) percent.
        // Example: price 0, bidfloor 200 and floating_value 10 give 200 * 90 / 100 = 180, while
        // floating_value -10 gives 220. The int cast truncates toward zero, and a negative result
        // is clamped to 0.
        if (isC2SBidAd && floating_value != 0) {
            int floatPrice = (int) ((price > 0 ? price : bidfloor) * (100.0 - floating_value) / 100.0);
            return Math.max(0, floatPrice);
        }
        // Without the discount the base is returned as it is and can be negative when bidfloor is;
        // getECPM and getPrice clamp it.
        return price > 0 ? price : bidfloor;
    }

    /**
     * 获取广告ecpm价格
     */
    public int getPrice() {
        // Unlike getAdvPrice, this never applies floating_value, so a C2S ad with price 200 and
        // floating_value 10 reports 200 here and 180 there.
        int advPrice = price > 0 ? price : bidfloor;
        return Math.max(0, advPrice);
    }

    /**
     * 是否启用底价过滤
     *
     * @return true:启用
     */
    public boolean isFilterBidFloor() {
        // Any value other than exactly "A", null included, leaves the floor filter off.
        return "A".equals(bidfloor_filter_sts);
    }


    private String auto_close;

    public String getAutoClose() {
        return auto_close;
    }

    public void setAutoClose(String isClose) {
        this.auto_close = isClose;
    }

    public boolean isAutoClose() {
        // Only "A" enables auto close; null and parseJson's default "S" do not.
        return auto_close != null ? "A".equals(auto_close) : false;
    }

    private int is_gromore;

    /**
     * Only the integer 1 counts; parseJson defaults the field to 0.
     */
    public boolean isGromore() {
        return is_gromore == 1;
    }


    private int close_countdown;

    public int getCloseCountdown() {
        return close_countdown;
    }

    public void setCloseCountdown(int close_countdown) {
        this.close_countdown = close_countdown;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Only the ext1 key is kept; a missing key gives an empty string from optString, and a null
     * object leaves ext as it was.
     */
    public void setExt(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.ext = jsonObject.optString("ext1");
    }

    public boolean isUnifiedCloseButtonShow() {
        return TextUtils.equals(cp_close_button, "A");
    }

    public boolean isDisplayCountDown() {
        return cp_display_countdown == 1;
    }

    public void setCloseButtonShow(String closeButtonShow) {
        // The flag is stored already resolved to a boolean, so copyAdConfig copies the boolean
        // directly.
        this.isCloseButtonShow = TextUtils.equals(closeButtonShow, "A");
    }

    public boolean isCloseButtonShow() {
        return isCloseButtonShow;
    }

    private int ctype;

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    private String red_package_rain;

    public void setRedPackageRainValue(String four_hotspot) {
        this.red_package_rain = four_hotspot;
    }

    public void setHotSpotValue(String hotspot) {
        this.hotspot = hotspot;
    }

    /**
     * Every hotspot feature needs the hotspot switch set to "A"; needShowSlideTips, isLayerSlide
     * and needShowShakeTips each also need one hotspot_type, namely 5, 8 and 2.
     */
    public boolean isHotSpot() {
        return TextUtils.equals(hotspot, "A");
    }

    public boolean needShowSlideTips() {
        return "A".equals(hotspot) && hotspot_type == 5;
    }

    public boolean isLayerSlide() {
        return "A".equals(hotspot) && hotspot_type == 8;
    }

    public boolean isRedPackageRain() {
        return TextUtils.equals(red_package_rain, "A");
    }

    public boolean needShowShakeTips() {
        return "A".equals(hotspot) && hotspot_type == 2;
    }

    public int count_down = 5;
    public int button_size = 50;//限制按钮大小 0-100
    public int sensitivity = 50;//限制滑动或者摇一摇的敏感度 0~100敏感度 默认50
    private boolean isCloseButtonShow = false;
    public String advName = "广告";

    /**
     * Copies this source's display, interaction, custom-class, ext and floating_value settings
     * into s, the argument, not into this. The identity and price fields of s, such as adv_id,
     * tagid, app_id, price and bidfloor, stay as they were. A null argument does nothing.
     */
    public void copyAdConfig(AdSource s) {
        if (s == null) {
            return;
        }
        s.setHotSpotValue(hotspot);
        s.isCloseButtonShow = isCloseButtonShow;//是否显示关闭按钮
        s.hotspot_type = hotspot_type;//热区类型 1正常取 2摇一摇
        s.scale_type = scale_type;
        s.setRedPackageRainValue(red_package_rain);
        // The enum values are rebuilt in s from their integers through the setters; when this
        // source has none set, s keeps its own.
        if (button_position != null) {
            s.setCloseButtonPos(button_position.getValue());
        }
        if (draw_type != null)
            s.setInterstitialStyle(draw_type.getValue());
        s.button_size = button_size;
        s.ad_type = ad_type;
        s.ad_style = ad_style;//0-10 开屏样式 1 通屏 2 半屏
        s.customClassName = customClassName;
        s.customParameJson = customParameJson;
        s.ext = ext;

        // Private fields of s can be assigned directly because s is of the same class.
        s.auto_close = auto_close;
        s.is_gromore = is_gromore;
        s.close_countdown = close_countdown;

        s.cp_display_countdown = cp_display_countdown;
        s.cp_close_button = cp_close_button;

        s.only_button = only_button;//核心按钮交互

        s.resp_area_ratio = resp_area_ratio;
        s.close_button_freq = close_button_freq;
        s.close_button_interval = close_button_interval;

        s.display_effective_count = display_effective_count;

        s.display_countdown = display_countdown;
        s.animate_start_time = animate_start_time;
        s.animate_time = animate_time;
        s.is_full_screen = is_full_screen;

        s.rd_countdown = rd_countdown;
        s.rd_type = rd_type;
        s.rd_skip_time = rd_skip_time;

        s.rd_click_time = rd_click_time;
        s.rd_auto_type = rd_auto_type;
        s.rd_auto_time = rd_auto_time;
        s.rd_autoskip_sts = rd_autoskip_sts;
        s.floating_value = floating_value;
        s.display_mask = display_mask;
    }

    public Optional<JSONObject> parseCustomJson() {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(customParameJson)) {
            try {
                jsonObject = new JSONObject(customParameJson);
            } catch (JSONException e) {
                // Malformed non-empty JSON yields an empty Optional, as does a null or empty string.
                jsonObject = null;
            }
        }
        return Optional.ofNullable(jsonObject);
    }

    /**
     * Fills the display settings from one JSON object. Every key has a default, so a missing key
     * never throws but resets its field; for example, a missing hotspot_type becomes 1 and a
     * missing animate_start_time becomes 500. A null object leaves all fields unchanged.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        setHotSpotValue(jsonObject.optString("hotspot", "S"));
        setRedPackageRainValue(jsonObject.optString("red_package_rain", "S"));
        // optInt returns 0 for a missing key, and that 0 is what the create factories receive.
        setCloseButtonPos(jsonObject.optInt("button_position"));
        setInterstitialStyle(jsonObject.optInt("draw_type"));
        ad_type = jsonObject.optInt("ad_type", 0);
        ad_style = jsonObject.optInt("ad_style", 0);
        auto_close = jsonObject.optString("auto_close", "S");
        is_gromore = jsonObject.optInt("is_gromore", 0);
        close_countdown = jsonObject.optInt("close_countdown", 0);
        cp_display_countdown = jsonObject.optInt("cp_display_countdown", 1);
        cp_close_button = jsonObject.optString("cp_close_button", "S");
        only_button = jsonObject.optInt("only_button", 0);
        hotspot_type = jsonObject.optInt("hotspot_type", 1);
        scale_type = jsonObject.optInt("scale_type", 0);
        resp_area_ratio = jsonObject.optInt("resp_area_ratio", 0);
        close_button_freq = jsonObject.optInt("close_button_freq", 0);
        close_button_interval = jsonObject.optInt("close_button_interval", 0);
        display_effective_count = jsonObject.optString("display_effective_count", "");
        display_countdown = jsonObject.optInt("display_countdown", 0);
        animate_start_time = jsonObject.optInt("animate_start_time", 500);
        animate_time = jsonObject.optInt("animate_time", 5);
        is_full_screen = jsonObject.optInt("is_full_screen", 0);
        rd_type = jsonObject.optInt("rd_type", 1);
        rd_countdown = jsonObject.optInt("rd_countdown", 15);
        rd_skip_time = jsonObject.optInt("rd_skip_time", -1);
        rd_click_time = jsonObject.optInt("rd_click_time", -1);
        rd_auto_type = jsonObject.optInt("rd_auto_type", 2);
        rd_auto_time = jsonObject.optInt("rd_auto_time", 0);
        rd_autoskip_sts = jsonObject.optString("rd_autoskip_sts", "S");
        // A missing floating_value gives 0.0, which turns off the C2S discount in getAdvPrice.
        floating_value = jsonObject.optDouble("floating_value", 0.0);
        display_mask = jsonObject.optInt("display_mask", 1);
        // Runs last and reads ext1 from the same object.
        setExt(jsonObject);
    }

    public int display_countdown;

    public int animate_start_time;

    public int animate_time;
    public int is_full_screen;

    public boolean isFullScreenInterstitial() {
        return is_full_screen == 1;
    }
    //倒计时
    public int rd_countdown;
    public int rd_type;
    /**
     * The default is -1 here and again in parseJson.
     */
    public int rd_skip_time = -1; // 视频强制观看
    public int rd_click_time;
    public int rd_auto_type;
    public int rd_auto_time;
    public String rd_autoskip_sts;

    @Override
    public String toString() {
        // Prints identity and type flags only, not prices or display settings.
        return "AdSource{" +
                "adv_id=" + adv_id +
                ", app_id='" + app_id + '\'' +
                ", ad_style='" + ad_style + '\'' +
                ", app_key='" + app_key + '\'' +
                ", tagid='" + tagid + '\'' +
                ", customClassName='" + customClassName + '\'' +
                ", req_id='" + req_id + '\'' +
                ", isApiBidAd=" + isApiBidAd +
                ", isSDKBidAd=" + isSDKBidAd +
                ", isBottomAd=" + isBottomAd +
                ", isC2SBidAd=" + isC2SBidAd +
                ", isTop=" + isTop +
                ", isApiAd=" + isApiAd +
                ", isCacheAd=" + isCacheAd +
                ", isPreload=" + isPreload +
                '}';
    }
}
