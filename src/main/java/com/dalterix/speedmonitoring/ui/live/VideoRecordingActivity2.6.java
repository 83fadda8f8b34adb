package com.dalterix.speedmonitoring.ui.live;

import android.view.View;
import com.common.util.ALog;
import com.common.util.utils.DensityUtils;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.iot.demo.ipcview.util.ViewUtils;
import java.util.HashMap;

/**
 * Activity showing up to three video windows. Maps below are keyed 0, 1, 2 for windows 1
 * (moveFragBig/glsBig), 2 (moveFragSmall/glsSmall) and 3 (moveFragSmall3/glsSmall3). Exactly one
 * window is top (big); the other two hold left and right.
 */
public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    private UiHandler uiHandler;
    private boolean screenIsVerticalScreen = true;

    private int getOtherHeight() {
        return DensityUtils.dp2px(this, 20.0F);
    }
    private float moveFragSmallX;
    private float moveFragSmallY;
    /**
     * -1 means not yet recorded. A real Y of exactly -1 would be read again on the next swap.
     */
    private float moveFragBigY = -1;

    private boolean isLoadUpDownView = false;

    private boolean isThreeVideo = false;

    /**
     * Z given to whichever window setVideoZToTop raises, so it sits above the other views.
     */
    private float bigWindowZ = 100;

    private float radiusSize = 20;

    /**
     * Which window is currently big. Callers unbox get() results, so the keys in use must be
     * filled before any click arrives, or unboxing a null throws.
     */
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    /**
     * Slot of each window (top, left or right). Every swap writes all three entries so no two
     * windows share a slot.
     */
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();


    /**
     * Tapping window 3 while it is small swaps it with the current big window. The window that
     * shrinks takes the slot window 3 left, and the remaining small window keeps its slot.
     */
    private void videoSmall3Click() {
        // Taps are ignored while the sleep or offline overlay is up, and while the speaker button
        // is not selected.
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }
        ALog.d("moveFragClick:moveFragSmall");

        // Window 3 is already big: in landscape a tap only brings back the controls, in portrait
        // it does nothing.
        if (!screenIsVerticalScreen && videoSizePositionState.get(2) == VideoPosition.top) {
            showControlView();
            return;
        }
        if (screenIsVerticalScreen && videoSizePositionState.get(2) == VideoPosition.top) {
            ALog.d("moveFragClick return 3");
            return;
        }
        if (screenIsVerticalScreen) {
            if (videoSizePositionState.get(2) == VideoPosition.left) {
                changVideo3toBig();//3->big
                // Example: 3 at left, 1 big, 2 at right gives 3 big, 1 at left, 2 still at right.
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left); //1->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.left);//2->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else if (videoSizePositionState.get(2) == VideoPosition.right) {
                changVideo3toBig();//3->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    // Matches setVideoZToTop(1). The other portrait branches do not raise the
                    // shrunk window.
                    binding.moveFragBig.setZ(bigWindowZ);
                    binding.glsBig.setZOrderOnTop(true);
                    binding.glsBig.setZOrderMediaOverlay(true);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.right);//2->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            // Read before changVideo3toBig moves the window, so this is where the tapped window
            // sat.
            moveFragSmallX = binding.moveFragSmall3.getX();
            moveFragSmallY = binding.moveFragSmall3.getY();

            if (videoSizePositionState.get(2) == VideoPosition.right) {
                changVideo3toBig();//3->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.right);//2->small
                    setVideoZToTop(2);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else if (videoSizePositionState.get(2) == VideoPosition.left) {
                changVideo3toBig();//3->big
                // Read again after the resize, replacing the values taken at the top of this
                // branch.
                moveFragSmallX = binding.moveFragSmall3.getX();
                moveFragSmallY = binding.moveFragSmall3.getY();

                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.left);//2->small
                    setVideoZToTop(2);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else {
                showControlView();
            }
        }
    }

    /**
     * Tap handler for window 2. With three videos it swaps like videoSmall3Click. Otherwise it
     * goes through clickChangeToBigSize in two-video mode only.
     */
    private void videoSmallClick() {
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }

        if (isThreeVideo) {
            if (!screenIsVerticalScreen
                    && videoSizePositionState.get(1) == VideoPosition.top) {
                showControlView();
                return;
            }
            ALog.d("initSmallVideoPositions:" + videoSizePositionState.get(1));

            if (screenIsVerticalScreen && videoSizePositionState.get(1) == VideoPosition.top) {
                ALog.d("moveFragClick return 2");
                return;
            }
            // Taken before changVideo2toBig resizes the window.
            moveFragSmallX = binding.moveFragSmall.getX();
            moveFragSmallY = binding.moveFragSmall.getY();

            if (videoSizePositionState.get(1) == VideoPosition.left) {
                changVideo2toBig();//2->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.left);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                }
            } else {
                changVideo2toBig();//2->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    setVideoZToTop(1);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.right);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            ALog.d("moveFragClick:moveFragSmall");

            // This does not return. With doubleVideo set, clickChangeToBigSize still runs and
            // skips the swap because window 2 is already big.
            if (!screenIsVerticalScreen && videoSizeState.get(1)) {
                showControlView();
            }

            // Passes only when doubleVideo is true. In that case the whole condition is false
            // whatever isLoadUpDownView holds.
            if ((isLoadUpDownView && !doubleVideo) || !doubleVideo) {
                return;
            }

            clickChangeToBigSize();
        }
    }

    /**
     * Tap handler for window 1. It mirrors videoSmallClick, with window 1 taking the top slot.
     */
    private void videoBigClick() {
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }
        if (isThreeVideo) {
            if (!screenIsVerticalScreen && videoSizePositionState.get(0) == VideoPosition.top) {
                showControlView();
                return;
            }
            if (screenIsVerticalScreen && videoSizePositionState.get(0) == VideoPosition.top) {
                ALog.d("moveFragClick return 1");
                return;
            }
            // These fields hold window 1's position here, taken before changVideo1toBig.
            moveFragSmallX = binding.moveFragBig.getX();
            moveFragSmallY = binding.moveFragBig.getY();

            if (videoSizePositionState.get(0) == VideoPosition.left) {
                changVideo1toBig();//1->big
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    changVideo2toSmall(VideoPosition.left);//2->small
                    setVideoZToTop(2);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.left);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                }
            } else {
                changVideo1toBig();//1->big
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    changVideo2toSmall(VideoPosition.right);//2->small
                    setVideoZToTop(2);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.right);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            ALog.d("moveFragClick:moveFragBig");

            if (!screenIsVerticalScreen && videoSizeState.get(0)) {
                showControlView();
            }

            // Same gate as in videoSmallClick: only doubleVideo decides.
            if ((isLoadUpDownView && !doubleVideo) || !doubleVideo) {
                return;
            }

            clickChangeToSmallSize();
        }

    }

    /**
     * Shows the floating landscape controls only while the regular title bar is hidden, and
     * restarts their auto-hide timer.
     */
    private void showControlView() {
        if (binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }
    }

    /**
     * Raises window i (1-based, unlike the 0-based map keys) above the others. A SurfaceView draws
     * in its own layer, so setZ alone does not put it over another surface. The surface order has
     * to change too. Values other than 1 to 3 do nothing.
     */
    private void setVideoZToTop(int i) {
        if (i == 1) {
            binding.moveFragBig.setZ(bigWindowZ);
            binding.glsBig.setZOrderOnTop(true);
            binding.glsBig.setZOrderMediaOverlay(true);
        } else if (i == 2) {
            binding.moveFragSmall.setZ(bigWindowZ);
            binding.glsSmall.setZOrderOnTop(true);
            binding.glsSmall.setZOrderMediaOverlay(true);
        } else if (i == 3) {
            binding.moveFragSmall3.setZ(bigWindowZ);
            binding.glsSmall3.setZOrderOnTop(true);
            binding.glsSmall3.setZOrderMediaOverlay(true);
        }
    }


    /**
     * Makes window 1 big again when it is small. Window 2 is shrunk here only in two-video mode.
     */
    private void clickChangeToSmallSize() {
        ALog.d("screenIsVerticalScreen >> " + screenIsVerticalScreen + "/" + (binding.rlTitle.getVisibility() != View.VISIBLE));
        // In landscape, with window 1 already big and the title bar hidden, a tap only reveals the
        // controls.
        if (!screenIsVerticalScreen && videoSizeState.get(0)
                && binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }

        // The offline overlay is checked here. The sleep overlay and progress are checked just
        // below, so any of them blocks the swap.
        if (!videoSizeState.get(0) &&
                binding.progressIndicator.getVisibility() != View.VISIBLE &&
                binding.llDeviceOffline.getVisibility() != View.VISIBLE) {
            ALog.d("screenIsVerticalScreen >> small");
            ALog.i("is llDeviceOffline show " + (binding.llDeviceSleep.getVisibility() == View.VISIBLE));
            if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                    binding.progressIndicator.getVisibility() == View.VISIBLE) {
                return;
            }

            // Window 1's position before it is resized.
            moveFragSmallX = binding.moveFragBig.getX();
            moveFragSmallY = binding.moveFragBig.getY();
            changVideo1toBig();//1->big
            if (!isThreeVideo) {
                changVideo2toSmall(VideoPosition.left);//2->small
            }
        }
    }

    /**
     * Makes window 2 big and moves window 1 into the left slot. It does nothing when window 2 is
     * already big or an overlay or the progress indicator is showing.
     */
    private void clickChangeToBigSize() {
        if (!screenIsVerticalScreen && videoSizeState.get(1)
                && binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }

        if (!videoSizeState.get(1) &&
                binding.progressIndicator.getVisibility() != View.VISIBLE
        ) {
            ALog.d("screenIsVerticalScreen >> small");
            ALog.i("is llDeviceOffline show " + (binding.llDeviceSleep.getVisibility() == View.VISIBLE));
            if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                    binding.llDeviceOffline.getVisibility() == View.VISIBLE
                    || binding.progressIndicator.getVisibility() == View.VISIBLE) {
                return;
            }
            // Only the first swap records this, so it keeps window 1's starting Y across later
            // swaps.
            if (moveFragBigY == -1) {
                moveFragBigY = binding.moveFragBig.getY();
            }

            // Taken before changVideo2toBig moves the window.
            moveFragSmallX = binding.moveFragSmall.getX();
            moveFragSmallY = binding.moveFragSmall.getY();
            ALog.d("ivSmallClick>" + binding.moveFragSmall.getX() + ":" + binding.moveFragSmall.getY());

            changVideo2toBig();//2->big
            changVideo1toSmall(VideoPosition.left);//1->small
            ALog.d("ivSmallClick  getZ>" + binding.glsSmall.getZ() + ":" + binding.glsBig.getZ());
        }

    }

    /**
     * Acts only while the floating title is visible. Removing the callback first means repeated
     * taps restart the 5000 ms countdown instead of queuing several hides. uiHandler must be set
     * before this runs.
     */
    private void delayHideLandControlView() {
        ALog.d("delayHideLandControlView>>" + (binding.rlTitleFloat.getVisibility() == View.VISIBLE));
        if (binding.rlTitleFloat.getVisibility() == View.VISIBLE) {
            uiHandler.removeCallbacks(delayHideLandControlRunAble);
            uiHandler.postDelayed(delayHideLandControlRunAble, 5000);
        }
    }

    private boolean doubleVideo = false;

    // Rounds the corners of the video window that is currently small
    private void setRadius() {
        // Throws if key 0 is missing, because the value is unboxed.
        if (videoSizeState.get(0)) {
            initRadius(0, radiusSize);
        } else {
            initRadius(radiusSize, 0);
        }
    }
}
