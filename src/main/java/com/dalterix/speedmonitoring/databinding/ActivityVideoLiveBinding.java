/*
 * Resolves every view of the live screen once, when the layout is inflated, so the activity reads
 * views through final fields instead of looking them up again. inflate builds the view tree with
 * no parent and passes its root to the private constructor, which fills each field by id from that
 * root and hands the two included layouts to their own binding classes; getRoot returns the tree
 * for setContentView. The object holds only these references and no other state.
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
import com.dalterix.speedmonitoring.ui.view.LiveIndicatorView;
import com.dalterix.speedmonitoring.ui.view.LiveRefreshLayout;
import com.dalterix.speedmonitoring.ui.view.LiveSurfaceView;
import com.dalterix.speedmonitoring.ui.view.PtzSmallView;
import com.dalterix.speedmonitoring.ui.view.VideoSlideView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The view binding of res/layout/activity_video_live.xml (the live screen), written by hand in
 * the form a binding generator gives: inflate, getRoot, one field for each view the screen uses.
 */
public final class ActivityVideoLiveBinding implements ViewBinding {
    /**
     * The top view of the inflated layout; every lookup in the constructor starts from it.
     */
    private final View root;
    /**
     * The player button bar and the menu are includes, so each gets its own binding object holding
     * its inner views.
     */
    public final LayoutLivePlayControlBinding ilPlayControlBtn;
    public final LayoutLiveMenuBinding llMenu1;
    public final View llRoot;
    public final LinearLayout llContent1;
    /**
     * Two title bars follow, the second with a 2 suffix, each with its own product-name text,
     * state image and settings view; the fields keep the layout's order.
     */
    public final RelativeLayout rlTitle;
    public final TextView tvProductName;
    public final ImageView ivDbmState;
    public final View ivTitleSetting;
    public final RelativeLayout rlTitle2;
    public final TextView tvProductName2;
    public final ImageView ivDbmState2;
    public final View ivTitleSetting2;
    public final View rlVideoPanelTemp;
    public final View viewSecondVideo;
    public final View rlBottomContent;
    public final LinearLayout llMenu2;
    public final TextView tvSelectDate;
    public final TextView tvSelectDateMessage;
    public final TextView tvSelectDateMessageFlag;
    public final LiveRefreshLayout refreshLayout;
    public final SwipeRecyclerView recyclerviewList;
    public final LiveIndicatorView indicatorView;
    /**
     * From here the big pane's views: a MoveFrameLayout, the LiveSurfaceView glsBig with its
     * FrameLayout, a sleep view and its text, four VideoSlideView views and a click image; the
     * small pane after it repeats the set with Small or 2 in the names, adding offline views and a
     * progress bar.
     */
    public final MoveFrameLayout moveFragBig;
    public final LiveSurfaceView glsBig;
    public final FrameLayout flGlsBig;
    public final View llDeviceSleep1;
    public final TextView tvSleep03;
    public final VideoSlideView slideLeft;
    public final VideoSlideView slideTop;
    public final VideoSlideView slideRight;
    public final VideoSlideView slideBottom;
    public final ImageView ivBigClick;
    public final MoveFrameLayout moveFragSmall;
    public final FrameLayout cvGlsSmall;
    public final LiveSurfaceView glsSmall;
    public final FrameLayout flGlsSmall;
    public final View llDeviceSleep2;
    public final TextView tvSleep04;
    public final View llDeviceOffline2;
    public final TextView tvOfflineTime2;
    public final View tvDeviceUnlineHint2;
    public final ProgressBar progressIndicator2;
    public final VideoSlideView slideLeftSmall;
    public final VideoSlideView slideTopSmall;
    public final VideoSlideView slideRightSmall;
    public final VideoSlideView slideBottomSmall;
    public final ImageView ivSmallClick;
    public final RelativeLayout rlVideoPanel;
    public final ProgressBar progressIndicator;
    public final View llDeviceOffline;
    public final TextView tvOfflineTime;
    public final View tvDeviceUnlineHint;
    public final View llDeviceSleep;
    public final TextView tvPlayerInfo;
    public final ImageView btnChangePortrait;
    /**
     * From here the views whose ids end in float or land, then ptzSmallView and cvRecordLoading.
     */
    public final View rlTitleFloat;
    public final View ivTitleReturnFloat;
    public final TextView tvProductNameLandscape;
    public final ImageView ivDbmStateFloat;
    public final View ivTitleSettingFloat;
    public final View rlLandBottomControlView;
    public final View btnChangeLand;
    public final ImageView ivDefinitionLand;
    public final View ivSoundLand;
    public final TextView tvPlayerInfoLand;
    public final View ivChangeFullScreen;
    public final View llLandscapeRightControl;
    public final View ivPtzLand;
    public final View ibLedLand;
    public final PtzSmallView ptzSmallView;
    public final View cvRecordLoading;

    /**
     * Each findViewById result is cast to its field's type, so a layout view of another type
     * throws ClassCastException here, while an id missing from the layout leaves the field null
     * without error.
     */
    private ActivityVideoLiveBinding(View root) {
        this.root = root;
        // The include's view must be in the layout: it goes straight into the nested binding,
        // whose constructor looks up ids on it at once.
        ilPlayControlBtn = LayoutLivePlayControlBinding.bind(root.findViewById(R.id.il_play_control_btn));
        llMenu1 = LayoutLiveMenuBinding.bind(root.findViewById(R.id.ll_menu1));
        // Lookups search the whole tree from root, include contents too, so an id used twice gives
        // back the first one found.
        llRoot = root.findViewById(R.id.ll_root);
        llContent1 = root.findViewById(R.id.ll_content1);
        rlTitle = root.findViewById(R.id.rl_title);
        tvProductName = root.findViewById(R.id.tv_product_name);
        ivDbmState = root.findViewById(R.id.iv_dbm_state);
        ivTitleSetting = root.findViewById(R.id.iv_title_setting);
        rlTitle2 = root.findViewById(R.id.rl_title2);
        tvProductName2 = root.findViewById(R.id.tv_product_name2);
        ivDbmState2 = root.findViewById(R.id.iv_dbm_state2);
        ivTitleSetting2 = root.findViewById(R.id.iv_title_setting2);
        rlVideoPanelTemp = root.findViewById(R.id.rl_video_panel_temp);
        viewSecondVideo = root.findViewById(R.id.view_second_video);
        rlBottomContent = root.findViewById(R.id.rl_bottom_content);
        llMenu2 = root.findViewById(R.id.ll_menu2);
        tvSelectDate = root.findViewById(R.id.tv_select_date);
        tvSelectDateMessage = root.findViewById(R.id.tv_select_date_message);
        tvSelectDateMessageFlag = root.findViewById(R.id.tv_select_date_message_flag);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerviewList = root.findViewById(R.id.recyclerview_list);
        indicatorView = root.findViewById(R.id.indicator_view);
        moveFragBig = root.findViewById(R.id.move_frag_big);
        glsBig = root.findViewById(R.id.gls_big);
        flGlsBig = root.findViewById(R.id.fl_gls_big);
        llDeviceSleep1 = root.findViewById(R.id.ll_device_sleep1);
        tvSleep03 = root.findViewById(R.id.tv_sleep03);
        slideLeft = root.findViewById(R.id.slide_left);
        slideTop = root.findViewById(R.id.slide_top);
        slideRight = root.findViewById(R.id.slide_right);
        slideBottom = root.findViewById(R.id.slide_bottom);
        ivBigClick = root.findViewById(R.id.iv_big_click);
        moveFragSmall = root.findViewById(R.id.move_frag_small);
        cvGlsSmall = root.findViewById(R.id.cv_gls_small);
        glsSmall = root.findViewById(R.id.gls_small);
        flGlsSmall = root.findViewById(R.id.fl_gls_small);
        llDeviceSleep2 = root.findViewById(R.id.ll_device_sleep2);
        tvSleep04 = root.findViewById(R.id.tv_sleep04);
        llDeviceOffline2 = root.findViewById(R.id.ll_device_offline2);
        tvOfflineTime2 = root.findViewById(R.id.tv_offline_time2);
        tvDeviceUnlineHint2 = root.findViewById(R.id.tv_device_unline_hint2);
        progressIndicator2 = root.findViewById(R.id.progress_indicator2);
        slideLeftSmall = root.findViewById(R.id.slide_left_small);
        slideTopSmall = root.findViewById(R.id.slide_top_small);
        slideRightSmall = root.findViewById(R.id.slide_right_small);
        slideBottomSmall = root.findViewById(R.id.slide_bottom_small);
        ivSmallClick = root.findViewById(R.id.iv_small_click);
        rlVideoPanel = root.findViewById(R.id.rl_video_panel);
        progressIndicator = root.findViewById(R.id.progress_indicator);
        llDeviceOffline = root.findViewById(R.id.ll_device_offline);
        tvOfflineTime = root.findViewById(R.id.tv_offline_time);
        tvDeviceUnlineHint = root.findViewById(R.id.tv_device_unline_hint);
        llDeviceSleep = root.findViewById(R.id.ll_device_sleep);
        tvPlayerInfo = root.findViewById(R.id.tv_player_info);
        btnChangePortrait = root.findViewById(R.id.btn_change_portrait);
        rlTitleFloat = root.findViewById(R.id.rl_title_float);
        ivTitleReturnFloat = root.findViewById(R.id.iv_title_returnFloat);
        tvProductNameLandscape = root.findViewById(R.id.tv_product_name_landscape);
        ivDbmStateFloat = root.findViewById(R.id.iv_dbm_state_float);
        ivTitleSettingFloat = root.findViewById(R.id.iv_title_setting_float);
        rlLandBottomControlView = root.findViewById(R.id.rl_land_bottom_control_view);
        btnChangeLand = root.findViewById(R.id.btn_change_land);
        ivDefinitionLand = root.findViewById(R.id.iv_definition_land);
        ivSoundLand = root.findViewById(R.id.iv_sound_land);
        tvPlayerInfoLand = root.findViewById(R.id.tv_player_info_land);
        ivChangeFullScreen = root.findViewById(R.id.iv_change_full_screen);
        llLandscapeRightControl = root.findViewById(R.id.ll_landscape_right_control);
        ivPtzLand = root.findViewById(R.id.iv_ptz_land);
        ibLedLand = root.findViewById(R.id.ib_led_land);
        ptzSmallView = root.findViewById(R.id.ptz_small_view);
        cvRecordLoading = root.findViewById(R.id.cv_record_loading);
    }

    /**
     * Inflates with no parent and without attaching, so the root's layout_ attributes are not
     * applied; each call makes a new tree and a new binding.
     */
    public static ActivityVideoLiveBinding inflate(LayoutInflater inflater) {
        return new ActivityVideoLiveBinding(inflater.inflate(R.layout.activity_video_live, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
