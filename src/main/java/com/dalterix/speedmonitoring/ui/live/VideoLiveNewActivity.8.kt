package com.dalterix.speedmonitoring.ui.live

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.iot.demo.ipcview.util.ImgShotAnimator
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import org.json.JSONObject

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var moveFragSmallX = 0f
    private var moveFragSmallY = 0f
    private var moveFragBigY = 0f
    //窗口放在两个视图上面对应的位置
    private val smallWindowZ = 0f
    private val bigWindowZ = 0f

    var videoSizeState = HashMap<Int, Boolean>()
    var changeStreamUrl: String = ""
    var changeStream = false
    var selectStream = 0
    private var videoSmallWidth = 0
    private var videoSmallHeight = 0
    private var videoPanelHeight = 0
    //小流（多窗口）的宽高
    private var smallVideoWidth = 0
    private var smallVideoHeight = 0
    //竖屏的宽高
    private var screenWidthVerticalScreen: Int = 0
    //屏幕方向
    private var screenIsVerticalScreen = false
    //是否在上下布局
    private var isLoadUpDownView = false

    //截图相关
    private var imgShotAnimator: ImgShotAnimator? = null

    var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null


    private var mdgPlayerController: DGPlayerController?=null


    private var shotIv: ImageView? = null
    private var productSn: String? = null

    private var curDefinition = 0 //清晰度，0 普清  1 超清

    //改变小窗口 view 和大窗口view的z轴坐标
    private fun changeVideoViewZOrderOnTop() {
        // videoSizeState[0] must already be set; the !! throws otherwise. True means video 1 fills
        // the big window, which puts the small surface on top.
        val screenBigIsVideo1 = videoSizeState[0]!!
        binding!!.moveFragSmall.z = if (screenBigIsVideo1) bigWindowZ else smallWindowZ
        binding!!.glsSmall.setZOrderOnTop(screenBigIsVideo1)
        binding!!.glsSmall.setZOrderMediaOverlay(screenBigIsVideo1)
        binding!!.moveFragBig.z = if (screenBigIsVideo1) smallWindowZ else bigWindowZ
        binding!!.glsBig.setZOrderOnTop(!screenBigIsVideo1)
        binding!!.glsBig.setZOrderMediaOverlay(!screenBigIsVideo1)
    }

    private fun changVideo1toSmall() {
        videoSizeState[0] = false
        // The reduced size is used only in the landscape up/down layout. Every other layout uses
        // videoSmallWidth and videoSmallHeight.
        changeVideoViewWH(binding!!.moveFragBig, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight)
        binding!!.moveFragBig.x = (moveFragSmallX)
        binding!!.moveFragBig.y = (moveFragSmallY)
        binding!!.moveFragBig.z = (bigWindowZ)
        binding!!.glsBig.setZOrderOnTop(true)
        binding!!.glsBig.setZOrderMediaOverlay(true)
        binding!!.ivBigClick.visibility = View.VISIBLE
        updateSmallIcon()
        // Dragging the small window is off only in the portrait up/down layout.
        binding!!.moveFragBig.setIsDrug(if (isLoadUpDownView && screenIsVerticalScreen) false else true)
        setRadius()
    }

    private fun updateSmallIcon() {
        // The portrait up/down layout shows the portrait switch icon on both click views. Every
        // other layout shows the full-screen icon.
        if (isLoadUpDownView && screenIsVerticalScreen) {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_portrait)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_portrait)
        } else {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
        }
    }

    private fun changVideo1toBig() {
        videoSizeState[0] = true
        if (screenIsVerticalScreen) {
            changeVideoViewWH(binding!!.moveFragBig, screenWidthVerticalScreen, videoPanelHeight)
            binding!!.moveFragBig.y = (moveFragBigY)
            binding!!.moveFragBig.x = (0f)
        } else {
            val mWidth = ScreenUtils.getScreenWidth(this)
            val mHeight = ScreenUtils.getScreenHeight(this)
            // Keeps a 16:9 frame at full screen height and centres it horizontally. For example,
            // height 1080 gives width 1920, and on a 2340-wide screen x is (2340 - 1920) / 2 =
            // 210. Integer division drops fractions. A screen narrower than the frame gives a
            // negative x.
            val newWidth = mHeight * 16 / 9
            changeVideoViewWH(binding!!.moveFragBig, newWidth, mHeight)
            binding!!.moveFragBig.y = (0f)
            binding!!.moveFragBig.x = (((mWidth - newWidth) / 2).toFloat())
        }
        binding!!.moveFragBig.z = (smallWindowZ)
        binding!!.glsBig.setZOrderOnTop(false)
        binding!!.ivBigClick.visibility = View.INVISIBLE
        binding!!.moveFragBig.setIsDrug(false)
        setRadius()
    }

    private fun changVideo2toSmall() {
        videoSizeState[1] = false
        changeVideoViewWH(binding!!.moveFragSmall, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight)
        binding!!.moveFragSmall.x = (moveFragSmallX)
        binding!!.moveFragSmall.y = (moveFragSmallY)
        binding!!.moveFragSmall.z = (bigWindowZ)
        binding!!.glsSmall.setZOrderOnTop(true)
        binding!!.glsSmall.setZOrderMediaOverlay(true)
        binding!!.ivSmallClick.visibility = View.VISIBLE
        updateSmallIcon()
        binding!!.moveFragSmall.setIsDrug(if (isLoadUpDownView && screenIsVerticalScreen) false else true)
        setRadius()
    }

    private fun changVideo2toBig() {
        videoSizeState[1] = true
        if (screenIsVerticalScreen) {
            changeVideoViewWH(binding!!.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight)
            binding!!.moveFragSmall.y = (moveFragBigY)
            binding!!.moveFragSmall.x = (0f)
        } else {
            val mWidth = ScreenUtils.getScreenWidth(this)
            val mHeight = ScreenUtils.getScreenHeight(this)
            val newWidth = mHeight * 16 / 9
            changeVideoViewWH(binding!!.moveFragSmall, newWidth, mHeight)
            binding!!.moveFragSmall.y = (0f)
            binding!!.moveFragSmall.x = (((mWidth - newWidth) / 2).toFloat())
        }
        binding!!.moveFragSmall.z = (smallWindowZ)
        binding!!.glsSmall.setZOrderOnTop(false)
        binding!!.ivSmallClick.visibility = View.INVISIBLE
        binding!!.moveFragSmall.setIsDrug(false)
        setRadius()
    }



    /**
     * Lifts every given view to z = 100.
     */
    private fun setZ(vararg view: View) {
        for (v: View in view) {
            v.z = (100f)
        }
    }


    private fun initLandControl() {
        binding!!.btnChangeLand.setOnClickListener { onBackPressed() }
        binding!!.ivDefinitionLand.setOnClickListener{
            rightDefinitionSelectPopup = RightDefinitionSelectPopup(this, curDefinition) {
                setDefinitionPopResult(it)
            }
            rightDefinitionSelectPopup!!.show(binding!!.root)
        }
        binding!!.ivChangeFullScreen.setOnClickListener {
        }
        binding!!.ivPtzLand.setOnClickListener {
            // Showing the PTZ panel stops video sliding, and hiding it allows sliding again. The
            // selected state of the button tracks which one is active.
            if (it.isSelected) {
                ViewUtils.setViewsSelect(false, binding!!.ivPtzLand)
                binding!!.ptzSmallView.visibility = View.GONE
                setShowPtzCanSlideVideo(true)
            } else {
                ViewUtils.setViewsSelect(true, binding!!.ivPtzLand)
                binding!!.ptzSmallView.visibility = View.VISIBLE
                setShowPtzCanSlideVideo(false)
            }
        }



    }

    /**
     * Maps the popup choice to curDefinition's scale: CQ gives 1 and anything else gives 0. An
     * unchanged choice returns before any view update or socket request.
     */
    private fun setDefinitionPopResult(definition: BottomDefinitionSelectPopup.DefinitionType) {
        val def = if (definition == BottomDefinitionSelectPopup.DefinitionType.CQ) 1 else 0
        if (curDefinition == def) {
            return
        }
        // The definition view and value change before the device answers, so they already show the
        // new choice while the request is pending.
        changeSingleCurDefinitionView(def)
        changeDefinition(def)
        // The stream index is the inverse of the definition. CQ (def 1) requests stream 0, and the
        // normal definition (def 0) requests stream 1.
        selectStream = def xor 1
        changeStream = true
        // productSn!! throws here if no serial number has been set.
        DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getVideoStreamParam(productSn!!, selectStream), object : DalteRixClientManager.CommandListener {
            override fun onMessage(sn: String, message: String) {
                try {
                    ALog.d("getVideoStreamParam>" + productSn + "/////" + message)
                    // Only a reply from the same serial number carrying "state":22 is handled. Any
                    // other message on this listener is ignored.
                    if (sn==productSn && message.contains("\"state\":22")) {
                        val jsonObject = JSONObject(message)
                        val rousult = jsonObject.getJSONObject("data").toString()
                        val addressInfo = parseRtmpAddress(rousult)
                        if (TextUtils.isEmpty(addressInfo)) {
                            if (mdgPlayerController != null) {

                            } else {
                                ALog.d("url is error")
                                return
                            }
                        }
                        changeStreamUrl = addressInfo
                        showLoadView()

                        if(mdgPlayerController!=null){
                            ALog.d("dgp---------------------------------close 1")
                            // Closing the current player comes after changeStreamUrl is stored and
                            // the loading view is shown.
                            mdgPlayerController!!.close()
                        }
                        ALog.d("parseRtmpAddress==> change:$addressInfo")
                    }
                } catch (e: Exception) {
                }
            }

            // On connection failure the loading dialog is dismissed and video operations are
            // disabled.
            override fun connectFail(sn: String, message: String) {
                base?.dismissLoadDialog()
                ALog.d("setVideoCanOperate false (3)")
                setVideoCanOperate(false)
            }

        })
    }

    private fun initShotAnimator() {
        // Built only once, so it keeps targeting whatever shotIv held at the first call.
        if (null == imgShotAnimator) {
            imgShotAnimator = ImgShotAnimator.Builder().setTarget(shotIv).build()
        }
    }

    companion object
}
