package com.dalterix.speedmonitoring.ui.live;

import android.view.View;
import android.widget.ImageView;
import com.common.util.ALog;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup;
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup;
import com.iot.demo.ipcview.util.ImgShotAnimator;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import java.util.HashMap;
import java.util.Set;

/**
 * Live video recording activity: sizes, stacks and positions the video panels, and wires the
 * landscape controls, the definition selection and the header.
 */
public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {


    /**
     * 是否为竖屏
     */
    private boolean screenIsVerticalScreen = true;

    /**
     * 视频面板高度
     */
    private int videoPanelHeight;

    /**
     * 竖屏时屏幕宽度
     */
    private int screenWidthVerticalScreen;

    /**
     * Stored small-window coordinates. A panel shrinking to small is placed here in two-window
     * mode and in three-video landscape.
     */
    private float moveFragSmallX;
    private float moveFragSmallY;

    /**
     * 大窗口的Y坐标
     */
    private float moveFragBigY = -1;
    /**
     * 是否为竖屏时,上下分频布局
     */
    private boolean isLoadUpDownView = false;

    /**
     * 是否为三窗口
     */
    private boolean isThreeVideo = false;

    /**
     * 小窗口宽度
     */
    private int videoSmallWidth;
    /**
     * 小窗口高度
     */
    private int videoSmallHeight;

    /**
     * 三窗口竖屏时,小窗口高度
     */
    private int threeSmallVideoHeight;

    //三窗口时,小窗口左边距
    private float leftMarginThreeVideo = 0.1f;

    //视频窗口宽度
    private int smallVideoWidth = 0;
    //视频窗口高度
    private int smallVideoHeight = 0;

    // 小窗口的Z坐标(确定绘制先后顺序)
    private float smallWindowZ = 5;
    // 大窗口的Z坐标(覆盖在小窗口)
    private float bigWindowZ = 100;


    /**
     * Key 0 is moveFragBig and key 1 is moveFragSmall, and true means that panel is currently
     * large.
     */
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();

    /**
     * Positions of panels 0, 1 and 2 in three-video mode, compared against VideoPosition.top when
     * ordering panels.
     */
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();

    /**
     * 改变两个视频view顶底层的显示关系
     */
    private void changeVideoViewZOrderOnTop() {
        // Key 0 must already be in videoSizeState, because unboxing a missing entry throws. True
        // means panel 0 (moveFragBig) is large, so the small panel is raised above it, and false
        // does the reverse.
        boolean booleanValue = videoSizeState.get(0);
        // 大小窗口改变后,改变关联的控件的Z坐标
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(booleanValue ? bigWindowZ : smallWindowZ);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(booleanValue);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(booleanValue);

        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(booleanValue ? smallWindowZ : bigWindowZ);
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(!booleanValue);
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(!booleanValue);

        // In three-video mode the per-position map overrides the two-window order set above. Each
        // panel whose position is not top gets bigWindowZ and is drawn on top. A missing key
        // returns null, and null is not top, so that panel is raised.
        if (isThreeVideo) {
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(videoSizePositionState.get(0)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(videoSizePositionState.get(0)!=VideoPosition.top);
            ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(videoSizePositionState.get(0)!=VideoPosition.top);

            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(videoSizePositionState.get(1)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(videoSizePositionState.get(1)!=VideoPosition.top);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(videoSizePositionState.get(1)!=VideoPosition.top);

            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3.setZ(videoSizePositionState.get(2)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall3.setZOrderOnTop(videoSizePositionState.get(2)!=VideoPosition.top);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall3.setZOrderMediaOverlay(videoSizePositionState.get(2)!=VideoPosition.top);

        }
    }

    /**
     * 大窗口切换为小窗口
     */
    private void changVideo1toSmall(VideoPosition videoPosition) {
        if(isThreeVideo){
            if (screenIsVerticalScreen) {
                if (videoPosition == VideoPosition.left){
                    // Three-video portrait: each bottom panel is half the portrait width and sits
                    // just below the panel area at moveFragBigY + videoPanelHeight. The width uses
                    // integer division, so a width of 1081 gives 540.
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(0);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY((moveFragBigY + videoPanelHeight));
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.VISIBLE);
                    updateSmallIcon();
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(!isThreeVideo && !isLoadUpDownView);
                }else {
                    // The right-hand panel starts at leftMarginThreeVideo plus half the width,
                    // e.g. 0.1 + 540 = 540.1, which leaves a sub-pixel gap after the left panel.
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY((moveFragBigY + videoPanelHeight));
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(false);
                }
            } else {
                // Three-video landscape: both positions use the same size and the stored
                // small-window coordinates, and the panel stays draggable. The size is still taken
                // from the portrait width.
                if (videoPosition == VideoPosition.left) {
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(moveFragSmallX);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY(moveFragSmallY);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.VISIBLE);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(true);
                } else {
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(moveFragSmallX);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY(moveFragSmallY);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.VISIBLE);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(true);
                }
            }
        }else {
            // Two-window mode records panel 0 as small before resizing. Landscape up-down layout
            // uses smallVideoWidth/Height, and every other case uses videoSmallWidth/Height.
            videoSizeState.put(0, false);
            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoWidth : videoSmallWidth, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoHeight : videoSmallHeight);
            // 更新大窗口的位置
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(moveFragSmallX);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY(moveFragSmallY);
            // 更新Z轴位置
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(bigWindowZ);
            ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(true);
            ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderMediaOverlay(true);
            ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.VISIBLE);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(!isLoadUpDownView || !screenIsVerticalScreen);
            // Called after the size change, as in every other switch.
            setRadius();
        }

    }

    private void updateSmallIcon() {
        // Portrait up-down layout shows the portrait switch icon on both buttons, and every other
        // layout shows the full-screen icon.
        if (isLoadUpDownView && screenIsVerticalScreen) {
            ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setImageResource(R.drawable.icon_change_portrait);
            ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setImageResource(R.drawable.icon_change_portrait);
        } else {
            ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setImageResource(R.drawable.icon_change_full_screen);
            ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setImageResource(R.drawable.icon_change_full_screen);
        }
    }


    /**
     * 小窗口切换为大窗口
     */
    private void changVideo1toBig() {
        // Marks panel 0 as large before resizing. In portrait it fills the width at
        // videoPanelHeight, anchored at moveFragBigY.
        videoSizeState.put(0, true);
        if (screenIsVerticalScreen) {

            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
            // 更新大窗口的位置
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY(moveFragBigY);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX(0);

        } else {
            // Landscape: a 16:9 box at full screen height, centred horizontally. For 2400x1080 the
            // width is 1080*16/9 = 1920 and x = (2400-1920)/2 = 240. For a screen narrower than
            // that, e.g. 1600x1080, x becomes -160 and the panel overflows both edges evenly.
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            // 横屏且为全屏
            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenHeight * 16 / 9, screenHeight);

            // 更新大窗口的位置
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setY(0);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setX((int) ((screenWidth - (screenHeight * 16 / 9)) / 2));
        }

        // 更新Z轴位置
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(smallWindowZ);
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setZOrderOnTop(false);
        // 隐藏切换大小图标
        ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.INVISIBLE);
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(false);
        // The large panel drops to smallWindowZ, so a small panel at bigWindowZ draws over it. It
        // is not draggable and its switch icon is hidden.
        setRadius();
    }


    /**
     * 大窗口切换为小窗口
     */
    private void changVideo2toSmall(VideoPosition videoPosition) {
        if(isThreeVideo){
            if (screenIsVerticalScreen) {
                if (videoPosition == VideoPosition.left){
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(0);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY((moveFragBigY + videoPanelHeight));
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setVisibility(View.VISIBLE);
                    // The numbered log tags 7 to 10 identify which branch last set the drag state
                    // of moveFragSmall.
                    ALog.d("moveFragSmallsetIsDrug:7");
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(!isThreeVideo && !isLoadUpDownView);
                }else {
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY((moveFragBigY + videoPanelHeight));
                    ALog.d("moveFragSmallsetIsDrug:8");
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(false,2);
                }
            } else {
                if (videoPosition == VideoPosition.left) {
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(moveFragSmallX);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragSmallY);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setVisibility(View.VISIBLE);
                    ALog.d("moveFragSmallsetIsDrug:9");
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(true);
                } else {
                    changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(moveFragSmallX);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragSmallY);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(bigWindowZ);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(true);
                    ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(true);
                    ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setVisibility(View.VISIBLE);
                    ALog.d("moveFragSmallsetIsDrug:10");
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(true);
                }
            }
        }else {
            // Key 1 tracks moveFragSmall, and false records it as small. The sizing and drag rules
            // match changVideo1toSmall for key 0.
            videoSizeState.put(1, false);
            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoWidth : videoSmallWidth, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoHeight : videoSmallHeight);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(moveFragSmallX);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragSmallY);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(bigWindowZ);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(true);
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderMediaOverlay(true);
            ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setVisibility(View.VISIBLE);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(!isLoadUpDownView || !screenIsVerticalScreen);
            setRadius();

        }

    }

    /**
     * 小窗口切换为大窗口
     */
    private void changVideo2toBig() {
        // Mirrors changVideo1toBig for moveFragSmall and key 1, including the 16:9 centring in
        // landscape.
        videoSizeState.put(1, true);
        if (screenIsVerticalScreen) {
            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragBigY);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX(0);

        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            // 横屏且为全屏
            changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenHeight * 16 / 9, screenHeight);
            // 更新窗口的位置
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(0);
            ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setX((int) ((screenWidth - (screenHeight * 16 / 9)) / 2));
        }

        // 更新Z轴位置
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(smallWindowZ);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setZOrderOnTop(false);
        // 隐藏切换大小图标
        ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setVisibility(View.INVISIBLE);
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(false);
        setRadius();
    }


    /**
     * 100f equals the default bigWindowZ but is written out, so a change to bigWindowZ does not
     * carry over here.
     */
    private void setZ(View... view) {
        for (int i = 0; i < view.length; i++) {
            view[i].setZ(100f);
        }
    }


    /**
     * Logs every entry of videoSizeState, then hands the same map object to each surface. The
     * third surface gets it only in three-video mode.
     */
    private void updateVideoPositionHashMap() {
        ALog.d("isSmallWindowState1:" + videoSizeState.size());
        Set<Integer> integers = videoSizeState.keySet();
        for (Integer integer : integers) {
            Boolean aBoolean = videoSizeState.get(integer);
            ALog.d("isSmallWindowState1:" + String.valueOf(aBoolean));
        }
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setVideoPositionHashMap(videoSizeState);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setVideoPositionHashMap(videoSizeState);
        if (isThreeVideo){
            ((ActivityVideoRecordingyun2Binding) binding).glsSmall3.setVideoPositionHashMap(videoSizeState);
        }
        // Scaling is recomputed after every map update, so it follows the current layout.
        changgeCanScale();
    }

    /**
     * Pinch scaling is allowed only in portrait up-down layout. glsSmall3 is set whatever
     * isThreeVideo is.
     */
    private void changgeCanScale() {
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall3.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
    }

    private void initLandControl() {
        ((ActivityVideoRecordingyun2Binding) binding).btnChangeLand.setOnClickListener(view -> {
            // The landscape change button goes through the normal back path.
            onBackPressed();
        });
        ((ActivityVideoRecordingyun2Binding) binding).ivDefinitionLand.setOnClickListener(view -> {
            // A new popup is built on each click with the current definition. The field only keeps
            // the latest one.
            rightDefinitionSelectPopup = new RightDefinitionSelectPopup(this, curDefinition, this::setDefinitionPopResult);
            rightDefinitionSelectPopup.show(((ActivityVideoRecordingyun2Binding) binding).getRoot());
        });
        ((ActivityVideoRecordingyun2Binding) binding).ivPtzLand.setOnClickListener(view -> {
            if (view.isSelected()) {
                // The selected state of ivPtzLand and the PTZ panel visibility are toggled
                // together so they stay in step.
                ViewUtils.setViewsSelect(false, ((ActivityVideoRecordingyun2Binding) binding).ivPtzLand);
                ((ActivityVideoRecordingyun2Binding) binding).ptzSmallView.setVisibility(View.GONE);
            } else {
                ViewUtils.setViewsSelect(true, ((ActivityVideoRecordingyun2Binding) binding).ivPtzLand);
                ((ActivityVideoRecordingyun2Binding) binding).ptzSmallView.setVisibility(View.VISIBLE);
            }
        });
    }

    RightDefinitionSelectPopup rightDefinitionSelectPopup;

    private void setDefinitionPopResult(BottomDefinitionSelectPopup.DefinitionType type) {
        // Every type other than CQ maps to 0, and CQ maps to 1.
        int definition = 0;
        if (type == BottomDefinitionSelectPopup.DefinitionType.CQ) {
            definition = 1;
        }
        // Picking the current definition changes nothing.
        if (curDefinition == definition) {
            return;
        }
        // The views are updated before the definition change is requested.
        changeSingleCurDefinitionView(definition);
        changeDefinition(definition);
    }

    private ImgShotAnimator imgShotAnimator;
    private ImageView shotIv;

    private void initShotAnimator() {
        // Built once, with the target fixed at build time. shotIv must be assigned before the
        // first call, since later reassignments do not rebuild the animator.
        if (imgShotAnimator == null) {
            imgShotAnimator = new ImgShotAnimator.Builder()
                    .setTarget(shotIv)
                    .build();
        }
    }

    /**
     * Starts at 0, the value every non-CQ choice maps to.
     */
    private int curDefinition;

    private String productName;

    private void initHeader() {
        ((ActivityVideoRecordingyun2Binding) binding).tvProductName.setText(productName);
        ((ActivityVideoRecordingyun2Binding) binding).tvProductNameLandscape.setText(productName);
        // Both the normal and the floating title return buttons go back the same way.
        findViewById(R.id.iv_title_return).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.iv_title_returnFloat).setOnClickListener(view -> {
            onBackPressed();
        });
        ((ActivityVideoRecordingyun2Binding) binding).ivTitleSetting.setOnClickListener(view -> {
            // The normal and floating settings buttons open the same screen.
            goSettingActivity(this);
        });
        ((ActivityVideoRecordingyun2Binding) binding).ivTitleSettingFloat.setOnClickListener(view -> {
            goSettingActivity(this);
        });
    }

}
