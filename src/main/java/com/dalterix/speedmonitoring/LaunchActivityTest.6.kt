/*
 * Swaps two live video windows between a full-size slot and a small floating slot, and turns long
 * presses into pan/tilt commands. The two click handlers check the state map and the loading,
 * offline and sleep overlays, save the shrinking window's target position, then call one "toBig"
 * and one "toSmall" helper. Each helper resizes its window, places it and sets its surface
 * stacking, icon visibility and corner radius. State is shared through fields: the size map, the
 * saved small-window position, the cached portrait y, and the orientation flag that picks portrait
 * or landscape geometry.
 */
package com.dalterix.speedmonitoring

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.common.util.ALog
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceSettingActivity
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils

// Controls the big and small video windows (resizing, moving, z-order, icons)
// and the PTZ long-press handling.
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    private var iotId: String? = null
    private var productSn: String? = null
    private var deviceIccid: String? = null
    /**
     * Written only on ACTION_DOWN in setLongDownEvent, so sendPTZActionControl reads the direction
     * and speed of the press in progress.
     */
    private var currentAction = 0
    private var currentSpeed = 0
    /**
     * Both Z constants are 0f, so the stacking of the two surfaces is decided by setZOrderOnTop
     * and setZOrderMediaOverlay, not by view elevation.
     */
    private val bigWindowZ = 0f
    private val smallWindowZ = 0f
    /**
     * -1f marks "not yet captured"; clickChangeToBigSize records moveFragBig's y once, and every
     * later portrait enlargement reuses it.
     */
    private var moveFragBigY = -1f
    /**
     * The position the shrinking window moves to: it is the spot the enlarging window occupied, so
     * the two windows trade places.
     */
    private var moveFragSmallX = 0f
    private var moveFragSmallY = 0f
    /**
     * When true, the portrait geometry applies: full size is screenWidthVerticalScreen by
     * videoPanelHeight at the cached y.
     */
    private var screenIsVerticalScreen = false
    /**
     * Small size used only when isLoadUpDownView is set in landscape; videoSmallWidth/Height is
     * used in every other case.
     */
    private var smallVideoHeight = 0
    private var smallVideoWidth = 0
    private var videoSmallWidth = 0
    private var videoSmallHeight = 0
    private var screenWidthVerticalScreen = 0
    private var videoPanelHeight = 0
    private var isLoadUpDownView = false
    /**
     * Key 0 is moveFragBig and key 1 is moveFragSmall; true means that window is full size. Both
     * keys must be present before either click handler runs, because the lookups use !!.
     */
    var videoSizeState: HashMap<Int, Boolean> = HashMap()
        private set

    /**
     * 点击切换成小尺寸
     */
    private fun clickChangeToSmallSize() {
        ALog.d("screenIsVerticalScreen >> $screenIsVerticalScreen/${(binding!!.rlTitle.visibility != View.VISIBLE)}")
        // Tapping the full-size window in landscape while the title bar is hidden brings back the
        // floating controls and schedules them to hide again.
        if (!screenIsVerticalScreen && videoSizeState[0]!!) {
            if (binding!!.rlTitle.visibility != View.VISIBLE) {
                ViewUtils.setViewsVisible(
                    binding!!.rlTitleFloat,
                    binding!!.rlLandBottomControlView,
                    binding!!.llLandscapeRightControl
                )
                //显示隐藏控制图标
                delayHideLandControlView()
            }
        }
        // A swap happens only when moveFragBig is currently small; no swap happens while the
        // loading, offline or sleep overlay is showing.
        if (!videoSizeState[0]!!) {
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return
            }
            if (binding!!.llDeviceOffline.visibility == View.VISIBLE) {
                return
            }
            ALog.d("screenIsVerticalScreen >> small")
            ALog.i("is llDeviceOffline show ${(binding!!.llDeviceSleep.visibility == View.VISIBLE)}")
            if (binding!!.llDeviceSleep.visibility == View.VISIBLE) {
                return
            }
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return
            }
            // Captured before the helpers run, because changVideo1toBig moves moveFragBig away
            // from this spot.
            moveFragSmallX = binding!!.moveFragBig.x
            moveFragSmallY = binding!!.moveFragBig.y
            //大的放大
            changVideo1toBig()
            //小的缩小
            changVideo2toSmall()
        }
    }

    /**
     * 点击切换成大尺寸
     */
    private fun clickChangeToBigSize() {
        if (!screenIsVerticalScreen && videoSizeState[1]!!) {
            if (binding!!.rlTitle.visibility != View.VISIBLE) {
                ViewUtils.setViewsVisible(
                    binding!!.rlTitleFloat,
                    binding!!.rlLandBottomControlView,
                    binding!!.llLandscapeRightControl
                )
                //显示隐藏控制图标
                delayHideLandControlView()
            }
        }
        if (!videoSizeState[1]!!) {
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return
            }
            ALog.d("screenIsVerticalScreen >> small")
            ALog.i("is llDeviceOffline show ${(binding!!.llDeviceSleep.visibility == View.VISIBLE)}")
            if (binding!!.llDeviceSleep.visibility == View.VISIBLE) {
                return
            }
            if (binding!!.llDeviceOffline.visibility == View.VISIBLE) {
                return
            }
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return
            }
            // Cached only while moveFragSmall is small, so the y recorded is that of moveFragBig
            // at full size.
            if (moveFragBigY == -1f) {
                moveFragBigY = binding!!.moveFragBig.y
            }
            // moveFragSmall is still small here, so its current position becomes the slot that
            // moveFragBig shrinks into.
            moveFragSmallX = binding!!.moveFragSmall.x
            moveFragSmallY = binding!!.moveFragSmall.y
            ALog.d("ivSmallClick>" + binding!!.moveFragSmall.x + ":" + binding!!.moveFragSmall.y)
            //小的移动到大的
            changVideo2toBig()
            //大的移动到小的
            changVideo1toSmall()
            ALog.d("ivSmallClick  getZ>" + binding!!.glsSmall.z + ":" + binding!!.glsBig.z)
        }
    }

    /**
     * 长按控制转向
     *
     * @param event
     * @param action 方向指示
     * @param speed 执行速度
     */
    private fun setLongDownEvent(event: MotionEvent, action: Int, speed: Int) {
        ALog.d("sendPTZActionControl-action:" + event.action)
        // Only DOWN, UP and CANCEL are acted on. The direction and speed are kept in fields for
        // sendPTZActionControl, and UP or CANCEL stops the movement.
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentAction = action
            currentSpeed = speed
            sendPTZActionControl()
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            stopPTZActionControl()
        }
    }

    /**
     * 跳转设备配置页面
     *
     * @param context
     */
    private fun goSettingActivity(context: Context?) {
        // No navigation while loading; the intent passes the device identifiers and a fixed page
        // path of 1 to DeviceSettingActivity.
        if (binding!!.progressIndicator.visibility == View.VISIBLE) {
            return
        }
        val intent = Intent(this, DeviceSettingActivity::class.java)
        intent.putExtra("iotId", iotId)
        intent.putExtra("productSn", productSn)
        intent.putExtra("productIcc_id", deviceIccid)
        intent.putExtra("key_page_path", 1)
        startActivity(intent)
    }

    /**
     * 变为小的
     */
    private fun changVideo1toSmall() {
        videoSizeState[0] = false
        // Shrinks moveFragBig to the small size for the current mode; the position comes from
        // fields saved by the click handler.
        changeVideoViewWH(
            binding!!.moveFragBig as FrameLayout,
            if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth,
            if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight
        )

        binding!!.moveFragBig.x = moveFragSmallX
        binding!!.moveFragBig.y = moveFragSmallY
        binding!!.moveFragBig.z = bigWindowZ
        // Puts the small surface above the full-size one so it stays visible over it.
        binding!!.glsBig.setZOrderOnTop(true)
        binding!!.glsBig.setZOrderMediaOverlay(true)
        binding!!.ivBigClick.visibility = View.VISIBLE
        updateSmallIcon()
        // Same condition as in changVideo2toSmall, written the other way: false only in portrait
        // with isLoadUpDownView set, otherwise true.
        binding!!.moveFragBig.setIsDrug(!isLoadUpDownView || !screenIsVerticalScreen)
        setRadius()
    }

    /**
     * 更新小窗口图标
     */
    private fun updateSmallIcon() {
        // The two icons always share one drawable: the portrait icon in portrait mode with
        // isLoadUpDownView, otherwise the full-screen icon.
        if (isLoadUpDownView && screenIsVerticalScreen) {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_portrait)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_portrait)
        } else {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
        }
    }

    /**
     * 变为大的
     */
    private fun changVideo1toBig() {
        videoSizeState[0] = true
        if (screenIsVerticalScreen) {
            changeVideoViewWH(
                binding!!.moveFragBig as FrameLayout,
                screenWidthVerticalScreen,
                videoPanelHeight
            )
            binding!!.moveFragBig.y = moveFragBigY
            binding!!.moveFragBig.x = 0f
        } else {
            // In landscape, full size is a 16:9 box as tall as the screen, centred horizontally.
            // For example, on a 2400x1080 screen it is 1920 wide at x = (2400 - 1920) / 2 = 240.
            // The maths uses integer division, and the offset is negative when the screen is
            // narrower than 16:9.
            val width = ScreenUtils.getScreenWidth(this)
            val height = ScreenUtils.getScreenHeight(this)
            changeVideoViewWH(
                binding!!.moveFragBig as FrameLayout,
                height * 16 / 9,
                height
            )
            binding!!.moveFragBig.y = 0f
            binding!!.moveFragBig.x = ((width - height * 16 / 9) / 2).toFloat()
        }
        binding!!.moveFragBig.z = smallWindowZ
        // Dropping on-top ordering lets the other, now small, surface draw over this one.
        binding!!.glsBig.setZOrderOnTop(false)
        // The switch icon on the window is hidden while it is full size and shown again when it
        // shrinks.
        binding!!.ivBigClick.visibility = View.INVISIBLE
        binding!!.moveFragBig.setIsDrug(false)
        setRadius()
    }

    /**
     * 变为小的
     */
    private fun changVideo2toSmall() {
        videoSizeState[1] = false
        changeVideoViewWH(
            binding!!.moveFragSmall as FrameLayout,
            if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth,
            if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight
        )
        binding!!.moveFragSmall.x = moveFragSmallX
        binding!!.moveFragSmall.y = moveFragSmallY
        binding!!.moveFragSmall.z = bigWindowZ
        binding!!.glsSmall.setZOrderOnTop(true)
        binding!!.glsSmall.setZOrderMediaOverlay(true)
        binding!!.ivSmallClick.visibility = View.VISIBLE
        updateSmallIcon()
        binding!!.moveFragSmall.setIsDrug(!(isLoadUpDownView && screenIsVerticalScreen))
        setRadius()
    }

    /**
     * 变为大的
     */
    private fun changVideo2toBig() {
        videoSizeState[1] = true
        // Mirrors changVideo1toBig for moveFragSmall; the portrait y comes from moveFragBigY, so
        // the value must already be cached when this runs.
        if (screenIsVerticalScreen) {
            changeVideoViewWH(
                binding!!.moveFragSmall as FrameLayout,
                screenWidthVerticalScreen,
                videoPanelHeight
            )
            binding!!.moveFragSmall.y = moveFragBigY
            binding!!.moveFragSmall.x = 0f
        } else {
            val width = ScreenUtils.getScreenWidth(this)
            val height = ScreenUtils.getScreenHeight(this)
            changeVideoViewWH(
                binding!!.moveFragSmall as FrameLayout,
                height * 16 / 9,
                height
            )
            binding!!.moveFragSmall.y = 0f
            // Same centring as in changVideo1toBig: a landscape screen of height 1080 gives a
            // width of 1920, and the x offset is half the leftover width.
            binding!!.moveFragSmall.x = ((width - height * 16 / 9) / 2).toFloat()
        }
        binding!!.moveFragSmall.z = smallWindowZ
        binding!!.glsSmall.setZOrderOnTop(false)
        binding!!.ivSmallClick.visibility = View.INVISIBLE
        binding!!.moveFragSmall.setIsDrug(false)
        setRadius()
    }

}
