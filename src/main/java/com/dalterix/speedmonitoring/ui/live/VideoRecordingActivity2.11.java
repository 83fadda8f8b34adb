package com.dalterix.speedmonitoring.ui.live;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.common.util.file.ZlibUtils;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.greendao.TempVideoInfo;
import com.dalterix.speedmonitoring.util.ToastUtil;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.widget.calendar.CalendarDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud-recording playback screen: loads a day's file list into the timeline, jumps to an alarm
 * time when one is given, and lets the user pick a date from a calendar.
 */
public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {

    private UiHandler uiHandler;
    private boolean isInternal = false;
    private String alarmTime;
    private int dragSecond;
    private String videoListData;
    private DGPlayerControllerStatus playState;
    private boolean isLoadingVideo;
    String finalSelectDate;
    public List<String> mVideoKeyList;
    private CalendarDialog calendarDialog;
    private CalendarDialog.Builder builder;
    private Calendar mSelectedCalendar;
    ArrayList<String> beforeVideoList;
    ArrayList<String> visibleVideoList;
    ArrayList<String> videoList;
    ArrayList<String> mergedList;
    ArrayList<String> videosList;
    HashMap<Integer, String> videoMap;
    boolean oneLoad;
    private String selectDate;
    String nowShowingMonth;
    Map<String, Calendar> msgDateMap;
    private boolean isNeedSlideRefreshVideo;

    private void dealVideoListParam(TempVideoInfo info) {
        try {
            // All lists are cleared before anything is parsed, so a failure further on leaves them
            // empty rather than holding the previous date's files.
            videoList.clear();
            videoMap.clear();
            videosList.clear();
            beforeVideoList.clear();
            visibleVideoList.clear();
            deleteVideoFile();
            ALog.d("start get VideoRecordList return data");
            if (mVideoKeyList != null && mVideoKeyList.size() > 0) {
                ((ActivityVideoRecordingyun2Binding) binding).tvNoRecordFile.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                int fileNumber = mVideoKeyList.size();
                ALog.d("setVideoDateList jsonArray= " + jsonArray.length() + "    mVideoKeyList.size:" + mVideoKeyList.size());
                ALog.d("deviceYunVideoFilesize--loop start");
                int findPosition = -1;
                int alarmTimePositionSecond = 0;
                for (int i = 0; i < fileNumber; i++) {
                    // The file name must start with HHMMSS, then "_" and its length in seconds.
                    // alarmTime must look like "<date> HH:MM:SS". A name that does not parse skips
                    // only that file.
                    String name = mVideoKeyList.get(i).substring(mVideoKeyList.get(i).lastIndexOf("/") + 1, mVideoKeyList.get(i).length());
                    //跳转警告的时间定位
                    try {
                        if (!TextUtils.isEmpty(alarmTime)) {
                            String[] nameSplit = name.split("_");
                            int startRecordH = getTimeInt(nameSplit[0].substring(0, 2));
                            int startRecordM = getTimeInt(nameSplit[0].substring(2, 4));
                            int startRecordS = getTimeInt(nameSplit[0].substring(4, 6));
                            int startRecordSecond = startRecordH * 3600 + startRecordM * 60 + startRecordS;
                            String alarmTimeSplit = alarmTime.split(" ")[1].replace(":", "");
                            int alarmTimeH = getTimeInt(alarmTimeSplit.substring(0, 2));
                            int alarmTimeM = getTimeInt(alarmTimeSplit.substring(2, 4));
                            int alarmTimeS = getTimeInt(alarmTimeSplit.substring(4, 6));
                            int alarmTimeSecond = alarmTimeH * 3600 + alarmTimeM * 60 + alarmTimeS;
                            if (alarmTimeSecond < startRecordSecond) {
                                continue;
                            }
                            int endRecordSecond = startRecordSecond + Integer.valueOf(nameSplit[1]);
                            if (alarmTimeSecond > endRecordSecond) {
                                continue;
                            }
                            // For a file named 101500_60 (start 36900 s, end 36960 s) and an alarm
                            // at 10:15:20 (36920 s), the offset is 20. Clearing alarmTime stops
                            // the check for later files, so only the first matching file counts.
                            alarmTimePositionSecond = alarmTimeSecond - startRecordSecond;
                            alarmTime = null;
                            findPosition = i;
                        }
                    } catch (Exception e) {
                        ALog.d("alarmTimePositionSecondLog->e " + e.toString());
                        continue;
                    }
                }

                // findPosition was found by walking mVideoKeyList, but it is used below as an
                // index into this array. Both must list the files in the same order, or the alarm
                // jumps to the wrong file.
                jsonArray = info.getFileNameJsonArray();

                videoList.addAll(info.getVideoList());
                beforeVideoList.addAll(info.getBeforeVideoList());
                visibleVideoList.addAll(info.getVisibleVideoList());
                videoMap.putAll(info.getTimeRegionVideoMap());
                videosList.addAll(info.getTimeRegionVideosList());
                jsonObject.put("data", jsonArray);
                ALog.d("deviceYunVideoFilesize--loop end");
                mergedList = new ArrayList<>();
                videoListData = jsonObject.toString();
                ALog.d("setVideoDateList jsonArray= " + jsonArray.length() + "//" + videoListData.length());
                int finalFindPosition = findPosition;
                ALog.d("deviceYunVideoFileLogtrun:jsonArray");
                if (jsonArray.length() > 0) {
                    // Posts on one handler run in the order queued, so the date view updates
                    // first, then the timeline gets its list, then playback starts. The scroll to
                    // the end of today runs 100 ms later, after these.
                    uiHandler.post(() -> {
                        updateDateView(true);
                    });
                    uiHandler.post(() -> {
                        ALog.d("deviceYunVideoFileLogtrun:jsonArray run " + videoList.size() + "/" + beforeVideoList.size() + "/" + visibleVideoList.size() + "/" + videoMap.size() + "/" + videosList.size());
                        ALog.d("deviceYunVideoFilesize--setVideoDateList start");
                        ((ActivityVideoRecordingyun2Binding) binding).timeScrollView.setVideoDateList(videoListData, isTodayDate(), videoList, beforeVideoList, visibleVideoList, videoMap, videosList, mergedList);
                        ALog.d("deviceYunVideoFilesize--setVideoDateList end");
                        ALog.d("deviceYunVideoFileLogtrun:jsonArray end");
                    });
                    if (isTodayDate()) {
                        uiHandler.postDelayed(() -> {
                            // The screen may be torn down within the 100 ms, so binding is checked
                            // again.
                            if (binding != null && ((ActivityVideoRecordingyun2Binding) binding).timeScrollView != null) {
                                ((ActivityVideoRecordingyun2Binding) binding).timeScrollView.updateScrollPositionToTodayLast(1);
                            }
                        }, 100);
                    }
                    ALog.d("start get VideoRecordList return data after getVideoOnDemandAddress " + finalFindPosition);
                    if (finalFindPosition != -1) {
                        alarmTime = null;
                        ALog.d("alarmTimePositionSecondLog : " + jsonArray.getString(finalFindPosition) + "     " + alarmTimePositionSecond);

                        try {
                            int time1 = Integer.valueOf(jsonArray.getString(finalFindPosition).split("_")[1]);
                            // Keeps the offset within 0 to the file length, then starts 3 s
                            // earlier so the moment itself is seen. If stepping back would reach 0
                            // or less, the unshifted offset is kept. An offset of 20 becomes 17,
                            // and an offset of 3 or 2 stays as is. If the length cannot be parsed,
                            // the offset from the loop is used unchanged.
                            alarmTimePositionSecond = alarmTimePositionSecond >= 0 && alarmTimePositionSecond <= time1 ? alarmTimePositionSecond : 0;
                            int startSecond = alarmTimePositionSecond;
                            alarmTimePositionSecond -= 3;
                            alarmTimePositionSecond = alarmTimePositionSecond <= 0 ? startSecond : alarmTimePositionSecond;
                        } catch (Exception e) {
                        }
                        jsonArray.getString(finalFindPosition);
                        int finalAlarmTimePositionSecond = alarmTimePositionSecond;
                        uiHandler.post(() -> {
                            getVideoOnDemandAddress(finalFindPosition, finalAlarmTimePositionSecond, finalSelectDate);
                        });
                    } else {
                        // alarmTime is still set here only when no file covered the alarm time.
                        // The user is told, and playback falls back to the default file.
                        if (!TextUtils.isEmpty(alarmTime)) {
                            uiHandler.post(() -> {
                                ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no_record));
                            });
                        }
                        ALog.d("getVideoOnDemandAddress>>>1");
                        alarmTime = null;
                        uiHandler.post(() -> {
                            getVideoOnDemandAddress(-1, 0, finalSelectDate);
                        });
                    }
                } else {
                    uiHandler.post(() -> {
                        updateDateView(false);
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog9");
                        ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.setVisibility(View.GONE);
                        ((ActivityVideoRecordingyun2Binding) binding).progressIndicator2.setVisibility(View.GONE);
                        ((ActivityVideoRecordingyun2Binding) binding).progressIndicator3.setVisibility(View.GONE);
                    });
                }
            } else {
                uiHandler.post(() -> {
                    base.dismissLoadDialog();
                    ALog.d("MyWebSocketClient start get showLoadDialogTouch1====== dismissLoadDialog10");
                    ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no));
                    ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.setVisibility(View.GONE);
                    ((ActivityVideoRecordingyun2Binding) binding).progressIndicator2.setVisibility(View.GONE);
                    ((ActivityVideoRecordingyun2Binding) binding).progressIndicator3.setVisibility(View.GONE);
                    updateDateView(false);
                    String defaultText = getString(R.string.messageList_select_date_title);
                    ALog.d("finalSelectDate:" + finalSelectDate + "///" + DateUtil.getYmd().replace("-", ""));
                    // The "no record" view and the record-setting check only happen while the
                    // label shows today and the timeline holds nothing. For another date, only the
                    // loading UI is cleared.
                    if (((ActivityVideoRecordingyun2Binding) binding).tvSelectDate.getText().equals(defaultText) && ((ActivityVideoRecordingyun2Binding) binding).timeScrollView.getVideoDateList().size() == 0) {
                        ((ActivityVideoRecordingyun2Binding) binding).tvNoRecordFile.setVisibility(View.VISIBLE);
                        ALog.d("setloadRecordNoData:" + isInternal + "    =true");
                        oneLoad = false;
                        ALog.d("setVideoCanOperate=fasle->8");
                        setVideoCanOperate(false);
                        ((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.setVisibility(View.GONE);
                        ((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline2.setVisibility(View.GONE);
                        ((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline3.setVisibility(View.GONE);
                        checkRecordSet();
                    }
                });
            }
        } catch (Exception e) {
            runOnUiThread(() -> {
                base.dismissLoadDialog();
                ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog11");
                ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.setVisibility(View.GONE);
                ((ActivityVideoRecordingyun2Binding) binding).progressIndicator2.setVisibility(View.GONE);
                ((ActivityVideoRecordingyun2Binding) binding).progressIndicator3.setVisibility(View.GONE);
                ALog.d("connectFaillog->3");
            });
        }
    }

    /**
     * Relies on the label text: it holds the default title only while no other date has been
     * chosen.
     */
    private boolean isTodayDate() {
        String defaultText = getString(R.string.messageList_select_date_title);
        return ((ActivityVideoRecordingyun2Binding) binding).tvSelectDate.getText().toString().equals(defaultText);
    }

    public void testVideoListData() {
        String VideoRecordListTestData = "eJxdl0tu3DAQBfc5TMD+sZunmRMEyP1XeRLiEUrxxnpOZeQim49ZS3/8YxOf9fvP3/ylx1jNYNticCwQmNtmUHYYjBNxcyKeTsQ7+GKxohhEDIOdL+QkkfQkklXGYCoRlBWRqkWkZgExfTWDpEL9nApNDBELJ2LbX8ihQnOnQvMKIj5BJCyIRFKhRVOh5UoiGUUkd72QQ4VWQYVW+6WwzgLi2jHGoCwZDBUKoEI3LT+DdiKuXcYgqNB9U6GcJ5HwJBKVRGKo0NOo0DOp0LOp0Ms4t165iFRTYWgMjUFQYWjUX8hxItpkRPTmzWCoMFybikEGEW8qjFhUqEWgwtCoHwaniKQXESklkocKtY+pMDTqRGoMSEppMUgqzNVUqKPAiWjUidiOF3KoMLUvm0FRYfokEa01EQkhEk2FqR21GeQikr2IlOqCQVBh1n4prMP2KM3lYVDuDIYKS6M+DJIKy5rtobVme5RHEvFNhaVRh8IKp8LSjiESU0TSqbCkLBgMFaqh2B76DLZHVVPh1qgfBkGFe20q3Bp1IuYs4K1jm4i+h8KtE9YYJNtja9SJxGIB7wgq1HlLhVubcDEItsfOvV7IocJdToWqrJfCGrZHqz6DQbKAW6MOhW2LCtX6VKh1ixdyWMCtA5eIRn0YDBW2DmUiGnUiMSzg1qmUDJIKO5sKW9cgIhUs4K79UliHCufqUwbF9pg1LODRzYiIRv0waCrUQrI9dBlle4zveiGHCkejPgw222PisD1Go04k6ypgffQ3mGt/2BPooCNS1xVu6nluvajW//t87iJYP4Eq7S4Cf4JSl85+ng8H/2hbG4Ni2xx9j4XVpYBtczTnwaCp/GjOiWgSiLzn/KjSsUpHc+6f8/O7mg4bmejn+b5Wahb+P6vP8REKeAVQwCuAfi1eARTUtYi7n+Bes69xvYTddvwJuCEVcEPqGrrQLArinunnH/X7fvNdaLvK2YBoYhVopX4CtVHjb9SOV8CzxdS0WDYFvKoq4FVV/7EzOq3rcz7tz/Nce2PVN9D2Op/9fU+9Jl7rH68/bz4=";
        if (!TextUtils.isEmpty(VideoRecordListTestData)) {
            String ccs = null;
            try {
                byte[] zipData = Base64.decode(VideoRecordListTestData, Base64.NO_WRAP);
                ccs = new String(ZlibUtils.decompress(zipData));
                String[] split = ccs.split("\n");
                ALog.d("VideoRecordList = " + split.length);
                ALog.d("VideoRecordList = " + ccs);

                JSONObject dataJson = new JSONObject();
                JSONArray array = new JSONArray();

                for (String s : split) {
                    // Lines of 13 characters or fewer after trimming are dropped. On any decode or
                    // parse failure videoListData is left as it was.
                    if (s.trim().length() > 13) {
                        array.put(s.trim());
                    }
                }
                dataJson.put("data", array);
                videoListData = dataJson.toString();
            } catch (Exception e) {
            }
        }
    }

    public void initRecordControl() {
        ((ActivityVideoRecordingyun2Binding) binding).timeScrollView.setOnSelectFileListener(url -> {
            onTouchRecordDelay();
            // Selection is ignored while the sleep view or the main progress indicator is showing.
            if (((ActivityVideoRecordingyun2Binding) binding).llDeviceSleep.getVisibility() != View.VISIBLE && (((ActivityVideoRecordingyun2Binding) binding).progressIndicator.getVisibility() != View.VISIBLE)) {
                ALog.d("setOnSelectFileListener = " + url);
                // The url carries HHMMSS in field 0 and a second count in field 2, separated by
                // "#".
                String time1 = url.split("#")[0];
                int h1 = getTimeInt(time1.substring(0, 2));
                int m1 = getTimeInt(time1.substring(2, 4));
                int s1 = getTimeInt(time1.substring(4, 6));
                int hms1 = h1 * 3600 + m1 * 60 + s1;
                ALog.d("setOnSelectFileListener value = " + hms1);
                int time2 = Integer.valueOf(url.split("#")[2]);
                dragSecond = time2;
                ALog.d("setOnSelectFileListener time2 = " + time2);
                // The selected position minus the file's start gives the seek offset into that
                // file. A file starting at 101500 (36900 s) with 36930 in the third field starts
                // 30 s in.
                int beforeSecond = time2 - hms1;
                ALog.d("setOnSelectFileListener headway = " + beforeSecond);
                String defaultText = getString(R.string.messageList_select_date_title);
                // The default label means today, so today's date is used. Otherwise the date comes
                // from the calendar pick. If neither applies, nothing is requested.
                if (((ActivityVideoRecordingyun2Binding) binding).tvSelectDate.getText().toString().equals(defaultText)) {
                    base.showLoadDialogTouch();
                    if (((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() == View.VISIBLE || !((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.isSelected()) {
                        isNeedSlideRefreshVideo = true;
                    }
                    isLoadingVideo = false;
                    getChangeVideoOnRecfastParam(url.split("#")[0], beforeSecond, DateUtil.getYmd().replace("-", ""), true);
                } else if (mSelectedCalendar != null) {
                    // Month and day are zero-padded to two digits, so 3 and 7 become 03 and 07,
                    // giving yyyyMMdd.
                    String month = String.format(mSelectedCalendar.getMonth() < 10 ? "0%d" : "%d", mSelectedCalendar.getMonth());
                    String day = String.format(mSelectedCalendar.getDay() >= 10 ? "%d" : "0%d", mSelectedCalendar.getDay());
                    String yMd = mSelectedCalendar.getYear() + month + day;
                    base.showLoadDialogTouch();
                    if (((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() == View.VISIBLE || !((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.isSelected()) {
                        isNeedSlideRefreshVideo = true;
                    }
                    isLoadingVideo = false;
                    getChangeVideoOnRecfastParam(url.split("#")[0], beforeSecond, yMd, true);
                }
            }
        });
        // Midnight is taken once when this runs, so the dialog always opens on that day. The
        // milliseconds are not cleared; dividing by 1000 here and multiplying back in
        // showDateDialog drops them.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        long millisecond = calendar.getTimeInMillis();
        ((ActivityVideoRecordingyun2Binding) binding).tvSelectDate.setOnClickListener(v -> {
            showDateDialog(millisecond / 1000);
        });
        ((ActivityVideoRecordingyun2Binding) binding).tvSelectDateFlag.setOnClickListener(v -> {
            showDateDialog(millisecond / 1000);
        });
    }

    /**
     * The argument is in seconds despite its name, and is turned back into milliseconds for the
     * builder.
     */
    private void showDateDialog(long millisecond) {
        onTouchRecordDelay();
        // The builder is kept between openings, so dates and listeners are set again each time.
        if (builder == null) {
            builder = new CalendarDialog.Builder();
        }
        calendarDialog = builder
                .setSelectMillisecond(millisecond * 1000)
                .setMsgDates(msgDateMap)
                .setOnMonthChangeListener((view, year, month) -> {
                    String m = String.format(month < 10 ? "0%d" : "%d", month);
                    // Stored as yyyyMM, with the month zero-padded.
                    nowShowingMonth = year + m;
                    ALog.d("setOnMonthChangeListener:" + year + m);
                    requestMonthRecordListAndAddress(DateUtil.getYmUpMonth(year + m)); // 月份改变时加载新数据
                })
                .setListener(new CalendarDialog.CalendarDialogOnClickListener() {
                    @Override
                    public void onOkClick(Calendar selectedCalendar) {
                        ALog.d("mSelectedCalendarLog:" + selectedCalendar.getSchemeColor());
                        // A day with scheme color 0 was not marked through getCalendarMsgDates.
                        // Such a day, or a tap while loading, keeps the previous selection.
                        if (selectedCalendar.getSchemeColor() == 0 || ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.getVisibility() == View.VISIBLE) {
                            ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no));
                            return;
                        }
                        mSelectedCalendar = selectedCalendar;
                        String month = String.format(selectedCalendar.getMonth() < 10 ? "0%d" : "%d", selectedCalendar.getMonth());
                        String day = String.format(selectedCalendar.getDay() >= 10 ? "%d" : "0%d", selectedCalendar.getDay());
                        selectDate = selectedCalendar.getYear() + month + day;
                        base.showLoadDialogTouch();
                        ALog.d("selectedCalendarClick:" + playState);
                        requestRecordListAndAddress(selectDate, false);
                    }

                    @Override
                    public void onClose() {
                    }
                })
                .show(getSupportFragmentManager(), "CalendarDialog");

        // The hint is shown 500 ms after every opening of the dialog.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoteHintPopup("温馨提示：红点仅代表套餐期限范围，不一定有录像文件！");
            }
        }, 500);
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // onOkClick accepts a day only when this color is non-zero.
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        // A non-empty scheme string is what makes the calendar mark the day.
        calendar.setScheme(" ");
        return calendar;
    }

    public Map<String, Calendar> getCalendarMsgDates(int year, int month, int day) {
        ALog.d("MyWebSocketClient-getCalendarMsgDates:" + year + "/" + month + "/" + day);
        int color = getResources().getColor(android.R.color.holo_red_dark);
        // Keyed by the calendar's string form, so marking the same day again replaces the entry.
        // The map only grows here, and msgDateMap must already exist.
        msgDateMap.put(getSchemeCalendar(year, month, day, color, "").toString(), getSchemeCalendar(year, month, day, color, ""));
        return msgDateMap;
    }
}
