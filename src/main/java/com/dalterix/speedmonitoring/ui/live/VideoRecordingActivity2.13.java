package com.dalterix.speedmonitoring.ui.live;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.utils.DensityUtils;
import com.common.util.view.DisplayUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.tencent.WXSDKManager;
import com.dalterix.speedmonitoring.ui.pop.BottomHintPopup;
import com.dalterix.speedmonitoring.ui.pop.WarnCenterPopup;
import com.dalterix.speedmonitoring.util.DeviceInfoUtil;
import com.dalterix.speedmonitoring.util.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    private UiHandler uiHandler;
    DGPlayerFileController mdgPlayerController;
    final BasePopupView[] basePopupView = new BasePopupView[]{null};
    final BasePopupView[] hintPopupViews = new BasePopupView[]{null};
    private int videoPanelHeight;
    private boolean isInternal = false;//是否是内置云
    private boolean isHideYunMenu = false;//是否隐藏云模式显示
    private String iotId;
    private String productName;
    private String productSn;
    private String deviceSn;
    private String pic;
    private String deviceIccid;//设备卡号
    private int warnType;
    private boolean isLoadUpDownView = false;//上下页
    private boolean isThreeVideo = false;//3窗口加载
    private boolean isBadVideo;//不良工况视屏

    class DelaySleepRunnable implements Runnable {
        public DelaySleepRunnable() {
        }

        public String sn = "";

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public void run() {
            if (binding == null) return;
            ALog.d("setSleepViewShow  getVisibility :" + (binding.llDeviceOffline.getVisibility() != View.VISIBLE));
            // No sleep while the offline view, loading indicator or no-record view is on screen.
            if (((binding.llDeviceOffline.getVisibility() == View.VISIBLE)
                    || (binding.progressIndicator.getVisibility() == View.VISIBLE))
                    || binding.tvNoRecordFile.getVisibility() == View.VISIBLE) {
                return;
            }
            setSleepViewShow(true);
            if (uiHandler != null) {
                //关闭视频
                uiHandler.post(() -> {
                    if (mdgPlayerController != null) {
                        mdgPlayerController.close();
                    }
                });
            }
            ALog.d("delaySleepRunnableLog:" + binding.ilPlayControlBtn.ibSpeaker.isSelected());
            // The speaker button's selected state decides whether closeRecordVideo runs.
            if (binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
                closeRecordVideo();
            }
        }
    }


    /**
     * Synchronized so two warnings arriving together cannot both pass the null check below and
     * stack two popups.
     */
    private synchronized void showMegDialog(String msg) {
        //判断是否是当前打开的设备
        String deviceNick = getDeviceNick(msg);
        // A warning whose device nick resolves empty closes this page instead of showing a dialog.
        if (TextUtils.isEmpty(deviceNick)) {
            ALog.d("MyWebSocketClient onReceive Warn info sn is error");
            finish();
            return;
        }
        // Only one warning popup at a time. Both buttons reset the slot to null so the next
        // warning can show.
        if (basePopupView[0] != null) return;
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        int w_screen = dm.widthPixels;
        basePopupView[0] = new XPopup.Builder(VideoRecordingActivity2.this)
                .dismissOnTouchOutside(false)
                .popupWidth(w_screen - (w_screen / 5))
                .asCustom(new WarnCenterPopup(VideoRecordingActivity2.this,
                        deviceNick, warnType, pic, new WarnCenterPopup.CenterDialogClickListener() {
                    @Override
                    public void clickIgnore() {
                        basePopupView[0].dismiss();
                        basePopupView[0] = null;
                    }

                    @Override
                    public void clickDetail() {
                        basePopupView[0].dismiss();
                        basePopupView[0] = null;
                        // openState guards against opening the live page twice from repeated taps.
                        if (!VideoLiveActivity.openState) {//防止多次跳转
                            Intent intent = new Intent(VideoRecordingActivity2.this, VideoLiveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Looks up by deviceSn, not productSn.
                            DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(deviceSn);
                            intent.putExtra("iotId", deviceInfoBean.getIotId());
                            intent.putExtra("productName", deviceInfoBean.getNickName());
                            intent.putExtra("productSn", deviceInfoBean.getSn());
                            intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                            intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                            intent.putExtra("key_page_path", "warn");
                            startActivity(intent);
                        }
                    }
                }))
                .show();
    }

    //未关闭提示设置时显示底部提示弹窗
    private void showNoteHintPopup(String title) {
        // The hint is not stacked while one is already visible.
        if (hintPopupViews[0] != null && hintPopupViews[0].isShow()) {
            ALog.d("MyWebSocketClient warn return");
            return;
        }
        boolean flagSet = DGConfiguration.getDateSelectFlagHintSetting();//获取是否还是弹出
        // Once the right button saves the flag, the hint never shows again. The close button only
        // dismisses it for now.
        if (!flagSet) {
            hintPopupViews[0] = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(new BottomHintPopup(this, title,
                            new BottomHintPopup.DialogClickListener() {
                                @Override
                                public void clickCloseView() {
                                    hintPopupViews[0].dismiss();
                                }

                                @Override
                                public void clickRightView() {
                                    hintPopupViews[0].dismiss();
                                    DGConfiguration.saveDateSelectFlagHintSetting(true);
                                }
                            }))
                    .show();
        }
    }

    private void setYunVideoClickListener() {
        if (isHideYunMenu) {
            binding.llWifiCardRecord.setVisibility(View.GONE);
            binding.llWifiRecord.setVisibility(View.GONE);
        } else {
            binding.llWifiCardRecord.setVisibility(isInternal ? View.GONE : View.VISIBLE);
            binding.llWifiRecord.setVisibility(isInternal ? View.VISIBLE : View.GONE);
        }
        //如果是4G设备 隐藏当前的云视频
        if (!DeviceInfoUtil.isWifiDevice(productSn)) {
            binding.llWifiCardRecord.setVisibility(View.GONE);//隐藏内存卡显示
        }
        //跳转录像
        binding.ivYun1.setOnClickListener(view -> goYunRecord(true));
        binding.tvYun1.setOnClickListener(view -> goYunRecord(true));
        binding.ivYun2.setOnClickListener(view -> goYunRecord(false));
        binding.tvYun2.setOnClickListener(view -> goYunRecord(false));
    }

    private void goYunRecord(boolean goYun1) {
        if (goYun1) {
            // Both branches reopen this activity for the chosen cloud type. A repeated
            // "productIcc_id" key overwrites the earlier value with the device info's ICCID.
            if (DGConfiguration.getYunIsInternal(productSn)) {
                Intent intent = new Intent(this, VideoRecordingActivity2.class);
                intent.putExtra("iotId", iotId);
                intent.putExtra("productName", productName);
                intent.putExtra("productSn", productSn);
                intent.putExtra("productIcc_id", deviceIccid);
                DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(productSn);
                intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                intent.putExtra("devicePermission", deviceInfoBean.getDevicePermission());
                intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                intent.putExtra("CardExpirationTime", deviceInfoBean.getIccid());
                intent.putExtra("key_page_source", 2);
                intent.putExtra("yun_internal", true);
                intent.putExtra("hide_yun_menu", true);
                intent.putExtra("msg_time", "");
                startActivity(intent);
            } else {
                ToastUtil.toastError(this, getString(R.string.record_video_file_no_yun2));
            }
        } else {
            // Opens the cloud page only for type 1 with an unexpired plan. Otherwise the user is
            // sent to the WeChat mini program.
            if (DGConfiguration.getYunInfoType(productSn) == 1 && !DGConfiguration.getCloudInfoIsExpiration(productSn)) {
                Intent intent = new Intent(this, VideoRecordingActivity2.class);
                intent.putExtra("iotId", iotId);
                intent.putExtra("productName", productName);
                intent.putExtra("productSn", productSn);
                intent.putExtra("productIcc_id", deviceIccid);
                DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(productSn);
                intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                intent.putExtra("devicePermission", deviceInfoBean.getDevicePermission());
                intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                intent.putExtra("CardExpirationTime", deviceInfoBean.getIccid());
                intent.putExtra("key_page_source", 2);
                intent.putExtra("yun_internal", false);
                intent.putExtra("msg_time", "");
                intent.putExtra("hide_yun_menu", true);
                startActivity(intent);
            } else {
                //跳转微信小程序
                WXSDKManager.getInstance().goWeiXinWifi(this, productSn, binding.getRoot());
            }

        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished page in memory.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;

        public UiHandler(VideoRecordingActivity2 videoRecordingActivityWeak) {
            mMineActivityWeak = new WeakReference<>(videoRecordingActivityWeak);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordingActivity2 mineActivity = mMineActivityWeak.get();
            if (mineActivity == null) {
                return;
            }
        }

    }

    public void setProgressIndicatorPosition(boolean isVisibility) {
        int videoNum = DGConfiguration.getDeviceWindowNum(productSn);//视屏窗口数量
        ALog.d("videoLiveActivity_isThreeVideo:" + videoNum);
        // Checked in this order: bad-condition video or a single window first, then up/down pages,
        // then three windows. If none match, the padding is left unchanged.
        if (isBadVideo || videoNum == 1) {
            binding.progressIndicator.setPadding(0, 0, 0, DensityUtils.dp2px(this, 50.0F));
        } else if (isLoadUpDownView) {
            binding.progressIndicator.setPadding(0, isVisibility ? videoPanelHeight : 0, 0, DensityUtils.dp2px(this, 50.0F));
        } else if (isThreeVideo) {
            // Half the panel height, e.g. 600 * 3 / 6 = 300 px. The top padding drops to 0 when
            // isVisibility is false.
            int m = videoPanelHeight * 3 / 6;
            ALog.d("videoLiveActivity_isThreeVideo:" + m + "      " + videoPanelHeight);
            binding.progressIndicator.setPadding(0, isVisibility ? m : 0, 0, 0);
        }
    }


    /**
     * Merges back-to-back clips named "HHMMSS_seconds_suffix" into one entry per continuous run.
     * Input is expected in ascending time order, since only neighbours are compared. An empty list
     * gives an empty result.
     */
    private ArrayList<String> mergeAdjacentTimes(List<String> originalList) {
        ArrayList<String> mergedList = new ArrayList<>();
        // Any exception, such as a name without three "_" fields or with non-digit parts, is
        // swallowed. The caller then gets only the runs finished so far, or an empty list for a
        // null input.
        try {
            ALog.e( "mergeAdjacentTimes-------------->originalList:size" + originalList.size());
            if (originalList.isEmpty()) {
                return new ArrayList<>();
            }

            // duration holds the seconds added up over the current run, starting from its first
            // clip.
            String prevTime = originalList.get(0);
            int duration = getFileSecondLength(prevTime);

            for (int i = 1; i < originalList.size(); i++) {
                String currentTime = originalList.get(i);
                //防止名称一样的情况
                if (currentTime.equals(prevTime)) {
                    continue;
                }
                // A segment joins the run when it starts exactly where the run ends and carries
                // the same third field. Example: "111019_10_1.mp4" starts at 40219 s, and 40219 +
                // 10 = 40229 is the start of "111029_13_1.mp4", so they merge into
                // "111019_23_1.mp4".
                if ((getFileSecond(currentTime) == (getFileSecond(prevTime) + duration)) && prevTime.endsWith(currentTime.split("_")[2])) {
                    duration += getFileSecondLength(currentTime);
                } else {
                    mergedList.add(prevTime.split("_")[0] + "_" + duration + "_" + prevTime.split("_")[2]);
                    duration = getFileSecondLength(currentTime);
                    prevTime = currentTime;
                }
            }
            // Add the last merged time
            mergedList.add(prevTime.split("_")[0] + "_" + duration + "_" + prevTime.split("_")[2]);
            for (String url : mergedList) {
                ALog.d("mergeAdjacentTimes-------------->:" + url);
            }
            ALog.e("mergeAdjacentTimes-------------->originalList:size end:" + mergedList.size());
        } catch (Exception e) {
        }
        return mergedList;
    }

    /**
     * Reads the first six characters as HHMMSS and returns seconds since midnight, e.g. "111029" =
     * 11*3600 + 10*60 + 29 = 40229.
     */
    private int getFileSecond(String time) {
        String timeStr = time.substring(0, 2);
        String minuteStr = time.substring(2, 4);
        String secondStr = time.substring(4, 6);
        return getTimeInt(timeStr) * 3600 + getTimeInt(minuteStr) * 60 + getTimeInt(secondStr);
    }

    private int getFileSecondLength(String time) {
        String secondStr = time.split("_")[1];
        return getTimeInt(secondStr);
    }

    /**
     * String 转 int, int不足两位报错成一位，即03 >3这种
     */
    public static int getTimeInt(String time) {
        // With a leading '0', only the second character is parsed. "03" gives 3 and "00" gives 0,
        // but anything after the second character is dropped. Non-digits throw
        // NumberFormatException.
        if (time.length() > 1) {
            if (time.charAt(0) == '0') {
                return Integer.valueOf(time.charAt(1) + "");
            } else {
                return Integer.valueOf(time);
            }
        } else {
            return Integer.valueOf(time);
        }

    }

    /**
     * Sample names in the format mergeAdjacentTimes expects. Most neighbours miss by a second,
     * e.g. 110944 + 10 s = 110954, not 110956, so they stay separate.
     */
    private static List<String> testList() {
        List<String> originalList = new ArrayList<>();
        originalList.add("110944_10_1.mp4");
        originalList.add("110956_12_1.mp4");
        originalList.add("111007_11_1.mp4");
        originalList.add("111019_10_1.mp4");
        originalList.add("111029_13_1.mp4");
        originalList.add("111042_13_1.mp4");
        originalList.add("111055_11_1.mp4");
        originalList.add("111106_13_1.mp4");
        originalList.add("111119_12_1.mp4");
        originalList.add("111131_12_1.mp4");
        originalList.add("111144_12_1.mp4");
        originalList.add("111156_11_1.mp4");
        originalList.add("111207_12_1.mp4");
        originalList.add("111219_13_1.mp4");
        originalList.add("111231_13_1.mp4");
        originalList.add("111305_12_1.mp4");
        originalList.add("111318_13_1.mp4");
        originalList.add("111331_12_1.mp4");
        originalList.add("111355_13_1.mp4");
        originalList.add("111408_12_1.mp4");
        originalList.add("111421_12_1.mp4");
        originalList.add("111433_12_1.mp4");
        originalList.add("111445_12_1.mp4");
        originalList.add("111458_13_1.mp4");
        originalList.add("111510_13_1.mp4");
        originalList.add("111523_13_1.mp4");
        originalList.add("111535_13_1.mp4");
        originalList.add("111548_10_1.mp4");
        return originalList;
    }

    private void changeDefinition(int definition) {
    }

    private void checkRecordSet() {
    }

    private void checkTFCard() {
    }

    private void exitRecordVideo() {
    }

    private void formatTf() {
    }

    private void initPropertyCallback() {
    }

    private void initRadius(float radiusStart, float radiusEnd) {
    }

    private void registerBroadCast() {
    }

    private void registerThingObserver() {
    }

    private void setVideoIsAttachState() {
    }

    private void showNoTfCardDailog(String msg, int type) {
    }

    private void testVideoValue() {
    }

    private void unregisterThingObserver() {
    }

}
