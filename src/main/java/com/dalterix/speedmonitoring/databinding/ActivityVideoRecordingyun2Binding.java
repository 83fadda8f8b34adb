/*
 * Resolves the cloud-recording screen's views once at inflation so the activity reads them through
 * final fields. inflate builds the tree with no parent, casts its root to FrameLayout and passes
 * it to the private constructor, which fills every field by id, hands the included play bar to
 * LayoutRecordingPlayControlBinding and keeps the root for getRoot. Apart from the play bar, the
 * fields are in alphabetical order of name, and three of them, glsBig, glsSmall and glsSmall3, are
 * SurfaceViewLive2 views.
 */
package com.dalterix.speedmonitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.common.util.ui.MoveFrameLayout;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.ui.live.SurfaceViewLive2;
import com.dalterix.speedmonitoring.ui.view.TimeScrollView;

/**
 * The view binding of layout activity_video_recordingyun2 (the cloud-recording screen), written by
 * hand: it inflates the layout and holds each view that the screen uses, with its type.
 */
public final class ActivityVideoRecordingyun2Binding implements ViewBinding {
    /**
     * Typed FrameLayout, so getRoot returns the concrete type without a cast at the caller.
     */
    private final FrameLayout rootView;
    /**
     * The included play bar; its bind casts the include's view to LinearLayout, so that include
     * must exist and its top element must be a LinearLayout.
     */
    public final LayoutRecordingPlayControlBinding ilPlayControlBtn;
    public final TextView btnChangeLand;
    public final ImageView btnChangePortrait;
    public final ImageView btnChangePortraitBottom;
    public final FrameLayout cvGlsSmall;
    public final FrameLayout cvGlsSmall3;
    public final FrameLayout flGlsSmall3;
    public final SurfaceViewLive2 glsBig;
    public final SurfaceViewLive2 glsSmall;
    public final SurfaceViewLive2 glsSmall3;
    public final ImageView ivBigClick;
    public final ImageView ivDefinitionLand;
    /**
     * Some iv-prefixed names are TextView fields (ivPtzLand, ivSoundLand, ivTitleSetting,
     * ivTitleSettingFloat) and ivSmallClick3 is a plain View; the declared type, not the prefix,
     * is what the layout must match.
     */
    public final TextView ivPtzLand;
    public final ImageView ivSmallClick;
    public final View ivSmallClick3;
    public final TextView ivSoundLand;
    public final TextView ivTitleSetting;
    public final TextView ivTitleSettingFloat;
    public final View ivYun1;
    public final View ivYun2;
    /**
     * Several names come in sets (plain, 2, 3), such as llDeviceOffline, llDeviceOffline2 and
     * llDeviceOffline3; each is a separate view looked up on its own id.
     */
    public final LinearLayout llDeviceOffline;
    public final LinearLayout llDeviceOffline2;
    public final LinearLayout llDeviceOffline3;
    public final LinearLayout llDeviceSleep;
    public final LinearLayout llDeviceSleep1;
    public final LinearLayout llDeviceSleep2;
    public final LinearLayout llDeviceSleep3;
    public final LinearLayout llLandscapeRightControl;
    public final LinearLayout llSelectDate;
    public final LinearLayout llWifiCardRecord;
    public final LinearLayout llWifiRecord;
    public final MoveFrameLayout moveFragBig;
    public final MoveFrameLayout moveFragSmall;
    public final MoveFrameLayout moveFragSmall3;
    public final ProgressBar progressIndicator;
    public final ProgressBar progressIndicator2;
    public final ProgressBar progressIndicator3;
    public final View ptzSmallView;
    public final LinearLayout rlBottomContent;
    public final LinearLayout rlLandBottomControlView;
    public final RelativeLayout rlTitle;
    public final RelativeLayout rlTitleFloat;
    public final RelativeLayout rlVideoPanel;
    public final View rlVideoPanelTemp;
    public final TimeScrollView timeScrollView;
    public final TextView tvCardType;
    public final TextView tvDeviceUnlineHint;
    public final TextView tvDeviceUnlineHint2;
    public final TextView tvDeviceUnlineHint3;
    public final TextView tvNoRecordFile;
    public final TextView tvOfflineTime;
    public final TextView tvPlayerInfo;
    public final TextView tvProductName;
    public final TextView tvProductNameLandscape;
    public final TextView tvSelectDate;
    public final TextView tvSelectDateFlag;
    public final TextView tvSleep03;
    public final TextView tvSleep04;
    public final TextView tvYun1;
    public final TextView tvYun2;
    public final View viewPadding;
    public final View viewSecondVideo;

    /**
     * The findViewById calls cast to each field's declared type: a layout view of another type
     * throws ClassCastException here, and an absent id leaves its field null.
     */
    private ActivityVideoRecordingyun2Binding(FrameLayout root) {
        rootView = root;
        // The include's view must be present; a null here fails inside the play bar's binding when
        // it looks up its ids.
        ilPlayControlBtn = LayoutRecordingPlayControlBinding.bind(root.findViewById(R.id.il_play_control_btn));
        btnChangeLand = root.findViewById(R.id.btn_change_land);
        btnChangePortrait = root.findViewById(R.id.btn_change_portrait);
        btnChangePortraitBottom = root.findViewById(R.id.btn_change_portrait_bottom);
        cvGlsSmall = root.findViewById(R.id.cv_gls_small);
        cvGlsSmall3 = root.findViewById(R.id.cv_gls_small3);
        flGlsSmall3 = root.findViewById(R.id.fl_gls_small3);
        glsBig = root.findViewById(R.id.gls_big);
        glsSmall = root.findViewById(R.id.gls_small);
        glsSmall3 = root.findViewById(R.id.gls_small3);
        ivBigClick = root.findViewById(R.id.iv_big_click);
        ivDefinitionLand = root.findViewById(R.id.iv_definition_land);
        ivPtzLand = root.findViewById(R.id.iv_ptz_land);
        ivSmallClick = root.findViewById(R.id.iv_small_click);
        ivSmallClick3 = root.findViewById(R.id.iv_small_click3);
        ivSoundLand = root.findViewById(R.id.iv_sound_land);
        ivTitleSetting = root.findViewById(R.id.iv_title_setting);
        ivTitleSettingFloat = root.findViewById(R.id.iv_title_setting_float);
        ivYun1 = root.findViewById(R.id.iv_yun1);
        ivYun2 = root.findViewById(R.id.iv_yun2);
        llDeviceOffline = root.findViewById(R.id.ll_device_offline);
        llDeviceOffline2 = root.findViewById(R.id.ll_device_offline2);
        llDeviceOffline3 = root.findViewById(R.id.ll_device_offline3);
        llDeviceSleep = root.findViewById(R.id.ll_device_sleep);
        llDeviceSleep1 = root.findViewById(R.id.ll_device_sleep1);
        llDeviceSleep2 = root.findViewById(R.id.ll_device_sleep2);
        llDeviceSleep3 = root.findViewById(R.id.ll_device_sleep3);
        llLandscapeRightControl = root.findViewById(R.id.ll_landscape_right_control);
        llSelectDate = root.findViewById(R.id.ll_select_date);
        llWifiCardRecord = root.findViewById(R.id.ll_wifi_card_record);
        llWifiRecord = root.findViewById(R.id.ll_wifi_record);
        moveFragBig = root.findViewById(R.id.move_frag_big);
        moveFragSmall = root.findViewById(R.id.move_frag_small);
        moveFragSmall3 = root.findViewById(R.id.move_frag_small3);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        progressIndicator2 = root.findViewById(R.id.progress_indicator2);
        progressIndicator3 = root.findViewById(R.id.progress_indicator3);
        ptzSmallView = root.findViewById(R.id.ptz_small_view);
        rlBottomContent = root.findViewById(R.id.rl_bottom_content);
        rlLandBottomControlView = root.findViewById(R.id.rl_land_bottom_control_view);
        rlTitle = root.findViewById(R.id.rl_title);
        rlTitleFloat = root.findViewById(R.id.rl_title_float);
        rlVideoPanel = root.findViewById(R.id.rl_video_panel);
        rlVideoPanelTemp = root.findViewById(R.id.rl_video_panel_temp);
        // TimeScrollView is a custom class; like SurfaceViewLive2 and MoveFrameLayout, the layout
        // tag must match it for the cast to succeed.
        timeScrollView = root.findViewById(R.id.time_scroll_view);
        tvCardType = root.findViewById(R.id.tv_card_type);
        tvDeviceUnlineHint = root.findViewById(R.id.tv_device_unline_hint);
        tvDeviceUnlineHint2 = root.findViewById(R.id.tv_device_unline_hint2);
        tvDeviceUnlineHint3 = root.findViewById(R.id.tv_device_unline_hint3);
        tvNoRecordFile = root.findViewById(R.id.tv_no_record_file);
        tvOfflineTime = root.findViewById(R.id.tv_offline_time);
        tvPlayerInfo = root.findViewById(R.id.tv_player_info);
        tvProductName = root.findViewById(R.id.tv_product_name);
        tvProductNameLandscape = root.findViewById(R.id.tv_product_name_landscape);
        tvSelectDate = root.findViewById(R.id.tv_select_date);
        tvSelectDateFlag = root.findViewById(R.id.tv_select_date_flag);
        tvSleep03 = root.findViewById(R.id.tv_sleep03);
        tvSleep04 = root.findViewById(R.id.tv_sleep04);
        tvYun1 = root.findViewById(R.id.tv_yun1);
        tvYun2 = root.findViewById(R.id.tv_yun2);
        viewPadding = root.findViewById(R.id.view_padding);
        viewSecondVideo = root.findViewById(R.id.view_second_video);
    }

    /**
     * The cast requires activity_video_recordingyun2 to have a FrameLayout, or a subclass of it,
     * as its top element; inflating with no parent leaves the root's layout_ attributes unapplied,
     * and each call gives a fresh tree and binding.
     */
    public static ActivityVideoRecordingyun2Binding inflate(LayoutInflater inflater) {
        return new ActivityVideoRecordingyun2Binding((FrameLayout) inflater.inflate(R.layout.activity_video_recordingyun2, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
