/*
 * Drives a live video screen that shows a big and a small video panel, using the
 * DGPlayerController for sound. It toggles mute and sound, enables or disables the playback
 * buttons, and turns touch and sliding on the two panels on or off. It picks which panel corners
 * get rounded, requests the audio recording permission, and restores the portrait layout. The
 * shared state is the videoSizeState entry for key 0, the isLoadUpDownView flag, and the stored
 * panel height and top margin. videoSizeState must be assigned, with key 0 present, before
 * setRadius or changeToPortrait runs.
 */
package com.dalterix.speedmonitoring

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.ui.pop.CommonCenterPopup
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.dalterix.speedmonitoring.util.ToastUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.iot.demo.ipcview.util.MicUtils
import com.iot.demo.ipcview.util.ViewUtils

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    private var mdgPlayerController: DGPlayerController? = null
    private var videoPanelHeight = 0
    private var videoPanelTopMargin = 0
    private var screenIsVerticalScreen = false
    /**
     * 10 scaled by the system display density, so a density of 3.0 gives a radius of 30f pixels.
     */
    private val radiusSize = 10 * Resources.getSystem().displayMetrics.density
    private var firstOpenSound = false
    var nowRtmpAddress: String? = null
    /**
     * Key 0 is read with !!, so it must exist once this map is assigned, or setRadius and
     * changeToPortrait throw.
     */
    private lateinit var    videoSizeState: HashMap<Int, Boolean>

    /**
     * Each list is filled at most once with the four direction slide views of its panel, in left,
     * top, right, bottom order.
     */
    private val bigSlideAnimalList: MutableList<VideoSlideView> = ArrayList()
    private val smallSlideAnimalList: MutableList<VideoSlideView> = ArrayList()

    //是否正在申请录音权限
    private var isIsRunningOpenRecordPerm = false

    private var isLoadUpDownView = false//是否加载了上下双视频

    /**
     * true enables the speaker, mute, vox and definition buttons together, and false disables all
     * four; nothing happens while the binding is null.
     */
    private fun setVideoControlCanOperate(states: Boolean) {
        val binding = getBinding() ?: return
        if (states) {
            setViewEnable(
                binding.ilPlayControlBtn.ibSpeaker,
                binding.ilPlayControlBtn.ibMute,
                binding.ilPlayControlBtn.ibVox,
                binding.ilPlayControlBtn.ibDefinition
            )
        } else {
            setViewDisable(
                binding.ilPlayControlBtn.ibSpeaker,
                binding.ilPlayControlBtn.ibMute,
                binding.ilPlayControlBtn.ibVox,
                binding.ilPlayControlBtn.ibDefinition
            )
        }
    }

    /**
     * A selected ibMute means sound is on, so each call flips it. If selected, the icons are
     * deselected and the player is muted. Otherwise the phone volume is checked before the icons
     * are selected and the player plays sound. firstOpenSound is cleared on every call.
     */
    private fun setMuteView() {

        firstOpenSound = false

        val binding = getBinding()!!
        if (binding.ilPlayControlBtn.ibMute.isSelected) {
            setVoxSelect(false)
            if (mdgPlayerController != null) {
                ALog.d("DGPlayerController status page mute()")
                mdgPlayerController?.mute()
            }
        } else {
            val vol = MicUtils.getVolume(this)
            ALog.d("DGPlayerController status page volume = $vol")
            // Returning here leaves the icons unselected and the player untouched, so the toast is
            // the only effect when the phone volume is 0.
            if (vol == 0) {
                ToastUtil.toast(this, resources.getString(R.string.video_hint_phone_speaker_off))
                return
            }
            setVoxSelect(true)
            // playSound needs both the controller and uiHandler to be non-null, while the mute
            // branch checks only the controller.
            if (mdgPlayerController != null && uiHandler != null) {
                ALog.d("DGPlayerController status page playSound()")
                mdgPlayerController?.playSound()
            }
        }
    }

    /**
     * 设置小窗口图片能够被点击，能够被滑动
     */
    private fun setShowPtzCanSlideVideo(canSlide: Boolean) {
        // Both panels, including their gls views, get the same flag for touch, click, focus and
        // enabled state, so they can never differ.
        ALog.d("setShowPtzCanSlideVideo:$canSlide")
        val binding = getBinding()!!
        binding.moveFragSmall.setEnabledTouch(canSlide)
        binding.moveFragBig.setEnabledTouch(canSlide)
        binding.moveFragSmall.isClickable = canSlide
        binding.moveFragSmall.isFocusable = canSlide
        binding.moveFragSmall.isEnabled = canSlide
        binding.glsSmall.isEnabled = canSlide
        binding.moveFragBig.isClickable = canSlide
        binding.moveFragBig.isFocusable = canSlide
        binding.moveFragBig.isEnabled = canSlide
        binding.glsBig.isEnabled = canSlide
    }

    /**
     * 根据大小窗口状态，关闭或者开启圆角
     */
    private fun setRadius() {
        // When key 0 is true the radius goes into the second argument of initRadius, otherwise
        // into the first.
        if (videoSizeState[0]!!) {
            initRadius(0f, radiusSize)
        } else {
            initRadius(radiusSize, 0f)
        }
    }

    private fun initBigSlideAnimalList() {
        // The size check keeps repeated calls from adding the same four views again.
        if (bigSlideAnimalList.size == 0) {  //保证只初始化一次
            val binding = getBinding()!!
            bigSlideAnimalList.add(binding.slideLeft)
            bigSlideAnimalList.add(binding.slideTop)
            bigSlideAnimalList.add(binding.slideRight)
            bigSlideAnimalList.add(binding.slideBottom)
        }
    }

    private fun initSmallSlideAnimalList() {
        if (smallSlideAnimalList.size == 0) { //保证只初始化一次
            val binding = getBinding()!!
            smallSlideAnimalList.add(binding.slideLeftSmall)
            smallSlideAnimalList.add(binding.slideTopSmall)
            smallSlideAnimalList.add(binding.slideRightSmall)
            smallSlideAnimalList.add(binding.slideBottomSmall)
        }
    }

    private fun delayHideLandControlView() {
        try {
            val binding = getBinding()!!
            // Acts only while the landscape title bar is visible; otherwise no hide is scheduled.
            ALog.d("delayHideLandControlView>>" + (binding.rlTitleFloat.visibility == View.VISIBLE))
            if (binding.rlTitleFloat.visibility == View.VISIBLE) {
                val handler = uiHandler!!
                // Removing before posting keeps a single pending hide, so each call restarts the
                // 5000 ms countdown.
                handler.removeCallbacks(delayHideLandControlRunAble)
                handler.postDelayed(delayHideLandControlRunAble, 5000)
            }
        } catch (e: Exception) {
        }
    }

    //delayHideLandControlView方法中使用的变量
    lateinit var delayHideLandControlRunAble: Runnable

    private fun startRecord() {
        // Set before the request so overlapping requests can be detected; both callbacks clear it
        // again.
        isIsRunningOpenRecordPerm = true
        XXPermissions.with(this)
            .permission(Manifest.permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    setIsRunningOpenRecordPerm(false)
                    setRecordPermission(true)
                    ALog.d("startRecord nowRtmpAddress:$nowRtmpAddress")
                    // With the permission granted, controlVol(true, false) continues the audio
                    // step.
                    controlVol(true, false)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    setIsRunningOpenRecordPerm(false)
                    // The settings popup appears only when the denial is permanent, but the
                    // recording view is reset to off on every denial.
                    if (doNotAskAgain) {
                        showPermissionsErrorHint(permissions)
                    }
                    controlRecordingView(false)
                }
            })
    }

    private fun showPermissionsErrorHint(permissions: List<String>) {
        // Nothing is shown while base is null.
        if (base != null) {
            base?.showCommonCenterPop(this, CommonCenterPopup(this, getString(R.string.hint_agreement_title),
                    getString(R.string.device_video_permission_hint), object : CommonCenterPopup.CenterDialogClickListener {
                // The left and close buttons only dismiss the popup; the right button also opens
                // the system settings for the denied permissions.
                override fun clickLeftView() {
                    if (base != null) base?.dismissCommonCenterPop()
                }

                override fun clickRightView() {
                    if (base != null) {
                        base?.dismissCommonCenterPop()
                        //开启手机权限设置界面
                        XXPermissions.startPermissionActivity(this@LaunchActivityTest, permissions)
                    }
                }

                override fun clickCloseView() {
                    if (base != null) base?.dismissCommonCenterPop()
                }
            })
                    .setRightClickViewText(getString(R.string.device_video_permission_set), Color.parseColor("#65A2FF"))
                    .showLeftClickView(getString(R.string.deviceManager_unbind_no)))
        }
    }

    private fun setVoxSelect(select: Boolean) {
        val binding = getBinding()
        // The same selection goes to the portrait mute icon and the landscape sound icon, so both
        // show the same sound state.
        if (binding != null && binding.ilPlayControlBtn != null && binding.ilPlayControlBtn.ibMute != null) {
            ViewUtils.setViewsSelect(select, binding.ilPlayControlBtn.ibMute)
        }
        if (binding != null && binding.ivSoundLand != null) {
            ViewUtils.setViewsSelect(select, binding.ivSoundLand)
        }
    }

    private fun changeToLandscapeView() {
        //让界面切换到横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    private fun changeToPortrait() {
        // While isHandUp() is true, the portrait layout is left unchanged.
        if (isHandUp()) {
            return
        }
        screenIsVerticalScreen = true
        // Puts back the top margin and panel height saved in videoPanelTopMargin and
        // videoPanelHeight.
        updateVideoMargin(videoPanelTopMargin)
        initVideoIsAttachState()
        initSmallVideoPosition(1)
        val binding = getBinding()!!
        ViewUtils.setViewsVisible(binding.moveFragBig, binding.moveFragSmall)
        changeVideoPanelHeight(videoPanelHeight)
        PortraitChangeVideoViewWH()
        //隐藏横屏下的控制区
        ViewUtils.setViewsGone(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl, binding.ptzSmallView)
        // In dual-video mode both panels stay fixed, so sliding is allowed only when no up/down
        // pair is loaded.
        setShowPtzCanSlideVideo(!isLoadUpDownView)
        ViewUtils.setViewsVisible(binding.rlTitle, binding.btnChangePortrait, binding.rlBottomContent,
                binding.tvPlayerInfo)
        // In dual-video mode rlTitle2 takes the place of rlTitle, which is made invisible right
        // after being shown.
        if (isLoadUpDownView) {
            ViewUtils.setViewsInVisible(binding.rlTitle)
            ViewUtils.setViewsVisible(binding.rlTitle2)
        } else {
            ViewUtils.setViewsInVisible(binding.rlTitle2)
        }
        // The landscape PTZ icon is deselected because its PTZ view was just hidden.
        binding.ivPtzLand.isSelected = false
        changeVideoViewZOrderOnTop()
        if (isLoadUpDownView) {
            initUpDownVideoViewPosition()
            ALog.d("change changeToPortrait")
            binding.ivSmallClick.visibility = View.VISIBLE
            binding.ivBigClick.visibility = View.VISIBLE
            // Only one click overlay stays visible: key 0 true hides ivBigClick, false hides
            // ivSmallClick.
            if (videoSizeState[0]!!) {
                binding.ivBigClick.visibility = View.INVISIBLE
            } else {
                binding.ivSmallClick.visibility = View.INVISIBLE
            }
        }
        updateSmallIcon()
    }

}
