package com.dalterix.speedmonitoring.ui.live;

import android.view.View;
import android.view.ViewGroup;
import com.common.util.ALog;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import java.util.HashMap;

/**
 * 视频监控页面
 * --- 竖屏切横屏处理 ---
 * - 变化内容
 * - 视频画面大小
 * - 视频画面位置
 *  麻烦点
 *  - 切横屏才需要隐藏很多东西
 */

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    private int screenWidthVerticalScreen;
    private boolean screenIsVerticalScreen = true;
    private float moveFragBigY = -1;
    private int videoPanelHeight;
    private float initSmallY = 0;
    private boolean isLoadUpDownView = false;
    private boolean isFullScreen;//是否全屏
    private boolean isThreeVideo = false;
    private int smallVideoWidth = 0;
    private int smallVideoHeight = 0;
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();
    int mStatusBarHeight;

    /**
     * 横屏模式
     */
    private void changeToLandscape() {
        // Returns before any state changes, so the page stays in portrait and
        // screenIsVerticalScreen stays true.
        if (isHandUp()) {        //举手掉话的时候不进入横屏
            return;
        }
        setProgressIndicatorPosition(false);
        // This must be cleared before initSmallVideoPosition and landscapeChangeVideoViewWH below,
        // because both read screenIsVerticalScreen to choose the landscape layout.
        screenIsVerticalScreen = false;
        updateVideoMargin(0);

        setVideoIsAttachState();
        initSmallVideoPosition(2);
        landscapeChangeVideoViewWH();
        // In landscape the panel takes the full screen height.
        changeVideoPanelHeight(ScreenUtils.getScreenHeight(this));
        ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
        ViewUtils.setViewsGone(binding.viewPadding, binding.rlTitle, binding.btnChangePortrait, binding.rlBottomContent, binding.ptzSmallView);
        binding.ivPtzLand.setSelected(false);
        delayHideLandControlView();

        changeVideoViewZOrderOnTop();
        if (isLoadUpDownView) {
            // Exactly one of the two views can be dragged, chosen by entry 0. A missing entry
            // unboxes null and throws NullPointerException.
            binding.moveFragSmall.setIsDrug(videoSizeState.get(0));
            binding.moveFragBig.setIsDrug(!videoSizeState.get(0));

        }
        //                三屏视频
        if (isThreeVideo) {
            //                    正在放大的视频不能往上拖动
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(0) != VideoPosition.top));
            // The view currently at the top (the enlarged one) cannot be dragged; the other two
            // can.
            binding.moveFragBig.setIsDrug(videoSizePositionState.get(0) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(1) != VideoPosition.top));
            binding.moveFragSmall.setIsDrug(videoSizePositionState.get(1) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(2) != VideoPosition.top));
            binding.moveFragSmall3.setIsDrug(videoSizePositionState.get(2) != VideoPosition.top);

//            横屏模式下隐藏按钮
            binding.btnChangePortraitBottom.setVisibility(View.GONE);

        }

        ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setImageResource(R.drawable.icon_change_full_screen);
        ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setImageResource(R.drawable.icon_change_full_screen);

    }

    /**
     * 更改云台视频的布局间距
     */
    private int videoPanelTopMargin = -1;

    private void updateVideoMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.rlVideoPanel.getLayoutParams();
        ALog.d("updateVideoMargin->" + params.topMargin);
        // -1 means the margin has not been captured yet. Only the first call stores the layout's
        // original top margin, so later switches never overwrite it with the 0 used for landscape.
        if (videoPanelTopMargin == -1) {
            videoPanelTopMargin = params.topMargin;
        }
        // Landscape passes 0 so the panel starts at the top edge. The original margin is kept in
        // videoPanelTopMargin.
        params.topMargin = margin;
        binding.rlVideoPanel.setLayoutParams(params);
    }

    /**
     * 隐藏一个小窗口
     */
    private void hideSmallVideo() {
        // Entry 0 must be present, because a null value throws NullPointerException on unboxing.
        if (videoSizeState.get(0)) {
            //大屏切小屏操作,只显示当前显示缩小的
            ViewUtils.setViewsGone(binding.moveFragSmall);
        } else {
            //小屏切大屏操作,只显示当前显示放大的
            ViewUtils.setViewsGone(binding.moveFragBig);
        }
    }

    /**
     * 重置小视频窗口的位置到可视区第一行
     */
    private void initSmallVideoPosition(int systemUiVisibility) {
        if (isThreeVideo) {
            ALog.d("initSmallVideoPosition initSmallY=" + initSmallY + "/" + (videoSizePositionState.get(0) == VideoPosition.top));
            // 2 is the value changeToLandscape passes. Any other value places the row just below
            // the panel, at moveFragBigY + videoPanelHeight.
            if (systemUiVisibility == 2) {//全屏
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(initSmallY);
                    // The two views not at the top share one row: one at X 0, the other at half
                    // the portrait width. For example, 1080 / 2 = 540, using integer division.
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(initSmallY);
                }
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    binding.moveFragBig.setX(0);
                    binding.moveFragBig.setY(initSmallY);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(initSmallY);
                }
                if (videoSizePositionState.get(2) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(initSmallY);
                    binding.moveFragBig.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragBig.setY(initSmallY);
                }
            } else {
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                }
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    binding.moveFragBig.setX(0);
                    binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                }
                if (videoSizePositionState.get(2) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragBig.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                }
            }

        } else {
            if (videoSizeState.get(0)) { //大屏切小屏操作，缩小的小屏放到第一行
                binding.moveFragSmall.setX(0);
                ALog.d("initSmallVideoPositionV:" + initSmallY + "/" + videoPanelHeight);
                //监控拖动才会初始化初始位置
                binding.moveFragSmall.setY(isLoadUpDownView ? initSmallY + videoPanelHeight : initSmallY);
                // In landscape with drag enabled, this overrides the Y set just above with twice
                // initSmallY.
                if (isLoadUpDownView && !screenIsVerticalScreen) {
                    binding.moveFragSmall.setY(initSmallY * 2);
                }

            } else {//小屏切大屏操作，放大的大屏回到第一行
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(isLoadUpDownView ? initSmallY + videoPanelHeight : initSmallY);
                if (isLoadUpDownView && !screenIsVerticalScreen) {
                    binding.moveFragBig.setY(initSmallY * 2);
                }
            }


        }
    }

    /**
     * 初始化视频是否可被放大或者缩放
     */
    private void initVideoIsAttachState() {
        binding.moveFragSmall.setIsAttach(true);
        binding.moveFragSmall.setIsAttach(true);
    }

    /**
     * 横屏切回竖屏时变更视频宽高
     */
    private void PortraitChangeVideoViewWH() {


        if (!isThreeVideo) {
            // In the two-video case, the enlarged view returns to the full portrait width and
            // panel height, at Y moveFragBigY and X 0.
            if (videoSizeState.get(0)) { //大屏切小屏操作,缩小的大屏放大比例
                changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragBig.setY(moveFragBigY);
                binding.moveFragBig.setX(0);
                //大屏切缩小，原来放大的小屏重新放大(实际是进来是大的切换来的，小的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                }

            } else { //小屏切大屏操作,缩小的小屏放大比例
                changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall.setY(moveFragBigY);
                binding.moveFragSmall.setX(0);
                //小屏切大屏，原来放大的大屏重新放大(实际是进来是大的切换来的，大的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                }
            }

        } else {
            // Whichever view is at the top becomes the full-width portrait view, and the other two
            // form the row under it. Both maps are rewritten so exactly one entry is enlarged and
            // the positions are top, left and right. If no entry is top, nothing changes.
            if (videoSizePositionState.get(0) == VideoPosition.top) {
                changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragBig.setY(moveFragBigY);
                binding.moveFragBig.setX(0);
                binding.moveFragSmall.setX(0);
                binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, true);
                videoSizeState.put(1, false);
                videoSizeState.put(2, false);
                videoSizePositionState.put(0, VideoPosition.top);
                videoSizePositionState.put(1, VideoPosition.left);
                videoSizePositionState.put(2, VideoPosition.right);
                updateVideoPositionHashMap();
            } else if (videoSizePositionState.get(1) == VideoPosition.top) {
                // Same as the branch above, with moveFragSmall as the full-size view and entry 1
                // marked as enlarged.
                changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall.setY(moveFragBigY);
                binding.moveFragSmall.setX(0);
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, false);
                videoSizeState.put(1, true);
                videoSizeState.put(2, false);
                videoSizePositionState.put(0, VideoPosition.left);
                videoSizePositionState.put(1, VideoPosition.top);
                videoSizePositionState.put(2, VideoPosition.right);
                updateVideoPositionHashMap();

            } else if (videoSizePositionState.get(2) == VideoPosition.top) {
                // Same again with moveFragSmall3 on top; here moveFragSmall takes the right half
                // of the row.
                changeVideoViewWH(binding.moveFragSmall3, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall3.setY(moveFragBigY);
                binding.moveFragSmall3.setX(0);
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, false);
                videoSizeState.put(1, false);
                videoSizeState.put(2, true);
                videoSizePositionState.put(0, VideoPosition.left);
                videoSizePositionState.put(1, VideoPosition.right);
                videoSizePositionState.put(2, VideoPosition.top);
                updateVideoPositionHashMap();
            }
        }


    }

    /**
     * 竖屏切横屏时变更视频宽高
     */
    private void landscapeChangeVideoViewWH() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (!isThreeVideo) {
            ALog.d("landscapeChangeVideoViewWH>" + screenWidth + ":" + screenHeight);
            if (videoSizeState.get(0)) { //大屏切小屏操作,缩小的大屏放大比例
                //16：9 视频流大图缩放变化
                changeVideoViewWH(binding.moveFragBig, screenHeight * 16 / 9, screenHeight);
                binding.moveFragBig.setY(0);
                // Centers the 16:9 picture horizontally. Example: a 2340x1080 screen gives width
                // 1080*16/9 = 1920 and X = (2340-1920)/2 = 210. On a screen narrower than the 16:9
                // width, X becomes negative and both sides are cropped.
                binding.moveFragBig.setX((screenWidth - screenHeight * 16 / 9) / 2);
                // The enlarged surface stays below as a media overlay, and the other surface is
                // put on top so the small window draws over the full-screen video.
                binding.glsBig.setZOrderOnTop(false);
                binding.glsBig.setZOrderMediaOverlay(true);
                binding.glsSmall.setZOrderOnTop(true);
                binding.glsSmall.setZOrderMediaOverlay(true);
                //大屏切缩小，原来放大的小屏重新放大(实际是进来是大的切换来的，小的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    // Restores the saved small size. While smallVideoWidth and smallVideoHeight
                    // are still 0, the view gets zero size.
                    changeVideoViewWH(binding.moveFragSmall, smallVideoWidth, smallVideoHeight);
                }

            } else { //小屏切大屏操作,缩小的小屏放大比例
                changeVideoViewWH(binding.moveFragSmall, screenHeight * 16 / 9, screenHeight);
                binding.moveFragSmall.setY(0);
                binding.moveFragSmall.setX((screenWidth - screenHeight * 16 / 9) / 2);//屏幕的中间
                binding.glsSmall.setZOrderOnTop(false);
                binding.glsSmall.setZOrderMediaOverlay(true);
                binding.glsBig.setZOrderOnTop(true);
                binding.glsBig.setZOrderMediaOverlay(true);
                //小屏切大屏，原来放大的大屏重新放大(实际是进来是大的切换来的，大的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragBig, smallVideoWidth, smallVideoHeight);
                }
            }

        } else {

            if (videoSizePositionState.get(0) == VideoPosition.top) {

                // When called from changeToLandscape, screenIsVerticalScreen is already false, so
                // isFullScreen alone decides the branch.
                if (isFullScreen && !screenIsVerticalScreen) {
                    // Full-screen landscape widens the view by the status bar height and pins it
                    // at 0,0 instead of centering a 16:9 frame.
                    changeVideoViewWH(binding.moveFragBig, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragBig.setY(0);
                    binding.moveFragBig.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragBig, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragBig.setY(0);
                    binding.moveFragBig.setX((screenWidth - screenHeight * 16 / 9) / 2);
                }
                binding.glsBig.setZOrderOnTop(false);
                binding.glsBig.setZOrderMediaOverlay(true);
            } else if (videoSizePositionState.get(1) == VideoPosition.top) {
                if (isFullScreen && !screenIsVerticalScreen) {
                    changeVideoViewWH(binding.moveFragSmall, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragSmall.setY(0);
                    binding.moveFragSmall.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragSmall, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragSmall.setY(0);
                    binding.moveFragSmall.setX((screenWidth - screenHeight * 16 / 9) / 2);

                }
                binding.glsSmall.setZOrderOnTop(false);
                binding.glsSmall.setZOrderMediaOverlay(true);

            } else if (videoSizePositionState.get(2) == VideoPosition.top) {
                if (isFullScreen && !screenIsVerticalScreen) {
                    changeVideoViewWH(binding.moveFragSmall3, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragSmall3.setY(0);
                    binding.moveFragSmall3.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragSmall3, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragSmall3.setY(0);
                    binding.moveFragSmall3.setX((screenWidth - screenHeight * 16 / 9) / 2);

                }
                binding.glsSmall3.setZOrderOnTop(false);
                binding.glsSmall3.setZOrderMediaOverlay(true);
            }
        }


    }
}
