/*
 * Holds one ad's data as public, mutable fields that a request or renderer can read and write
 * directly. Most strings start empty and every notice list starts as an empty ArrayList, so reads
 * of those need no null check. end_html, video_url, the mini program fields and the nested objects
 * start null instead. Touch and shake fields start at -999 to mark them unset. The nested types
 * describe interaction modes, click style, images, video and creative, and they also implement
 * Serializable so the object graph can be serialized.
 */
package com.yd.saas.s2s.sdk.helper;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一的广告数据结构
 */
@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public class AdInfoPoJo implements Serializable {
    public String ret = "";
    public String place_id = "";//广告位Id
    public String trackId = "";
    public boolean isApiBidAd = false;
    // Default of 50, returned unchanged by getShakeSpeed.
    public int sensitivity = 50;
    public int adv_id;
    public int scale_type;
    // Starts as "0" rather than empty, so an unset id still reads as a number string.
    public String adid = "0";//非空属性
    public String ac_type = "";
    public int width;
    public int height;
    public int realWidth;
    public int realHeight;
    public int left_right_margin;
    public int top_bottom_margin;
    public int template_type_id;
    public String click_url = "";
    public String deep_url = "";
    public String download_url = "";
    public String app_package = "";
    public String ad_logo = "";
    public String app_name = "";
    public String advertiser_name = "";
    public String app_version = "";
    public String package_size_bytes = "";
    //    app信息
    public String permissions_url = "";
    public String privacy_agreement = "";
    public String permission_list = "";
    public String app_intro_url = "";

    public long showTime;
    public long reqTime;
    public int autoPlayType = 0;
    public int draw_type = 0;

    // Each list starts empty; replacing one with null or a non-serializable list would break the
    // null-free reads and serialization.
    public List<String> impress_notice_urls = new ArrayList<>();
    public List<String> click_notice_urls = new ArrayList<>();
    public List<String> deeplink_notice_urls = new ArrayList<>();
    public List<String> playing_end_notice_urls = new ArrayList<>();
    public List<String> download_start_notice_urls = new ArrayList<>();
    public List<String> download_notice_urls = new ArrayList<>();
    public List<String> install_start_notice_urls = new ArrayList<>();
    public List<String> install_end_notice_urls = new ArrayList<>();
    public List<String> open_notice_urls = new ArrayList<>();
    public List<String> video_view_urls = new ArrayList<>();
    public List<String> closes = new ArrayList<>();

    public List<String> video_start_notice_urls = new ArrayList<>();
    public List<String> video_first_quartile_notice_urls = new ArrayList<>();
    public List<String> video_midpoint_notice_urls = new ArrayList<>();
    public List<String> video_third_quartile_notice_urls = new ArrayList<>();
    public List<String> video_pause_notice_urls = new ArrayList<>();
    public List<String> video_fullscreen_notice_urls = new ArrayList<>();
    public List<String> video_continue_notice_urls = new ArrayList<>();
    public List<String> video_skip_notice_urls = new ArrayList<>();
    public List<String> video_mute_notice_urls = new ArrayList<>();

    //    通知上报
    public List<String> notice_success_urls = new ArrayList<>();
    public List<String> notice_failed_urls = new ArrayList<>();
    public List<String> app_installed_notice_urls = new ArrayList<>();
    //    发起Dp上报链接
    public List<String> dp_attempt_notice_urls = new ArrayList<>();
    public List<String> dpfail_notice_urls = new ArrayList<>();
    public String img_url = "";
    // No default, so unlike most strings here this may be null.
    public String end_html;
    public String video_url;
    public String title = "";
    public int type = 1;// 广告展示类型；点击广告播放视频的实例  {1:原生，2:插屏，3:聚合}
    public String description = "";
    public String logo_icon = "";
    public String adtype = "2";
    public String clickId = "";
    // -999 marks a coordinate not yet recorded, which keeps it apart from a real 0 position; the
    // same sentinel applies to the absolute and shake fields below.
    public int down_x = -999;
    public int down_y = -999;
    public int up_x = -999;
    public int up_y = -999;

    public int abs_down_x = -999;
    public int abs_down_y = -999;
    public int abs_up_x = -999;
    public int abs_up_y = -999;
    public int shake_x = -999;
    public int shake_y = -999;
    public int shake_z = -999;

    // Default to 0 until touch times are recorded.
    public long DOWN_TIME;
    public long UP_TIME;

    public int VIDEO_TIME = 0;//视频总时长
    public int BEGIN_TIME = 0;//视频自动播放时长
    public int END_TIME = 0;//视频播放时间比例 ，5代表50%播放时，DSP方会发送一条关于视频播放时间比例的消息
    public int PLAY_FIRST_FRAME = 1;//在视频第一帧处于什么位置时调用，比如，1代表第一帧 ，56代表从第五十六帧开始，DSP方会发送一条关于视频播放比例的消息
    public int PLAY_LAST_FRAME = 0;//在视频最后一帧处于什么位置时调用，比如，6代表第六帧 ，0代表最后一帧，DSP方会发送一条关于视频播放比例的消息
    public long READY_TIME;
    public long PROGRESS;//视频的当前播放位置，调用者接管播放器时返回，单位是毫秒，从视频开始播放位置起计数
    public long PROGRESS_PART_TIME;//获取播放视频的播放的时间长度(用于计算播放百分比)
    public long PROGRESS_SEC;//当前已播放到读秒（仅用于激励视频回调）
    public int SCENE = 1;//0：横幅轮播广告，1：插屏广告，2：信息流广告，3：贴片广告（暂时只针对视频广告）
    public int TYPE = 1;//1、视频  2、H5  3、图片
    public int BEHAVIOR = 1;//1、直接转 2、前贴片 3、后贴片
    public int STATUS = 0;//展示样式  0样式1 1样式2
    public String wxAppId;//小程序
    public String miniPath;//小程序
    public String miniProgramOriginId;//小程序原始id
    public boolean isGDTClick = false; //是否为广点通视频
    public int price;
    public String advName = "广告";
    public boolean isShowDownloadDialog = false; //是否已经显示过下载弹窗
    public int dp_result = 0;//Deep Link结果	0：尝试，1：成功，2：失败
    public int dp_reason = 0;//若Deep Link结果为失败，则为失败原因，1：未安装，2：超时，3：重定向错误，4：版本不匹配，5：签名参数不匹配，type不匹配，7：无token，8：解析错误，9：应用无法处理，10：H5无法处理，11：其它。



    public int rd_type;//激励视频类型 0==普通激励视频，1==模拟激励视频
    public int rd_countdown;// rd_type == 1时 激励视频读秒时长 单位秒
    // Defaults to -1, which differs from a configured skip time of 0.
    public int rd_skip_time = -1;//激励视频跳过时间
    public int rd_auto_time;
    public int rd_auto_type;
    public String rd_autoskip_sts;
    public int rd_click_time;

    /**
     * 以下是交互型属性
     */
    public static class AdInteractiveMode implements Serializable {
        public String normalclick = "";//点击
        public String twist = "";//扭动
        public String shake = "";//摇一摇
        public String slideclick = "";//滑动
    }

    // Null unless filled in; readers must check before use.
    public AdInteractiveMode adInteractiveMode;

    // Starts as NORMAL, so it is non-null unless reassigned.
    public ClickType clickType = ClickType.NORMAL;
    public int display_mask;//是否展示 hotspot 区域，单位 mask，1:原生 2:插屏 3:信息流，结构展开后可以展示热区。
    public int hotspot_type;//反馈样式，默认是 0，0:底部展示 ，1:左右滑动
    public String hotspot;//0:全区域， A:热区点，其他是 A+数字（爱奇艺拆分，单位%，如 A10）
    // Defaults to 100, the full range.
    public int maxShowRatio = 100;//视频广告最大进度

    public String clickArea = "1";//点击区域 2.icon 1.全部 0.无
    public String clickIsDp = "2";//是否调起 1.调起 2.网页 0.无

    public String adPool = "0";//上报
    public String global_place_id = "";
    public String global_group_id = "";
    public String global_test_id = "";

    public int getHotType() {
        return hotspot_type;
    }

    // Matches only the exact string "A", so "A10", "0" or a null hotspot all give false;
    // TextUtils.equals handles null without throwing.
    public boolean isHotArea() {
        return TextUtils.equals("A", hotspot);
    }

    // Returns sensitivity as is, 50 unless set.
    public int getShakeSpeed() {
        return sensitivity;
    }


    //    点击跳转类型
    public enum ClickType {
        NORMAL,
        SHAKE,
        SLIDE
    }


    // Compares with the constant first, so a null ac_type returns false; only "1" and "6" count,
    // and "01" or " 1" do not.
    public boolean isAppAd() {
        return "1".equals(ac_type) || "6".equals(ac_type);
    }

    // True only when autoPlayType is exactly 1; the default 0 gives false.
    public boolean autoPlayCheckWifi() {
        return autoPlayType == 1;
    }

    /**
     * 图片
     */
    public static class Img implements Serializable {
        public String url;
        public int width;
        public int height;
    }

    /**
     * 视频
     */
    public static class Video implements Serializable {
        public long size;
        public int width;
        public int height;
        /**
         * Counted in seconds, while PROGRESS counts milliseconds, so 15 here matches a PROGRESS of
         * 15000.
         */
        public int duration;//秒
        public String video_url;
        public String end_url;
        /**
         * No default; may be null.
         */
        public Img cover;
    }

    /**
     * Creative 创意样式
     */
    public static class Creative implements Serializable {
        public String cid;
        public int ctype;// 素材类型"ctype" : 0 无，1 原生图标，2 视频创意，3 动态贴图，4 动态关注卡片，5 映客直播，6 多图文，7 单图文
        public Img icon;
        /**
         * No default, so this may be null as well as empty.
         */
        public List<Img> imgs;//"图片素材，超过 1 张的话目前是根据 style_id 组装成一张合并图"
        public String title;//大标题
        public String brand;//品牌
        public String desc;//小标题
        public String button;//按钮文字内容，如果有的话
        public Video video;

        /**
         * All three checks must pass: ctype 2 with a null video, or with an empty or null
         * video_url, returns false, and the video check runs before its URL is read.
         */
        public boolean isVideo() {
            return ctype == 2 && video != null && !TextUtils.isEmpty(video.video_url);
        }
    }

    // Null until set; check it before calling isVideo.
    public Creative creative;
}
