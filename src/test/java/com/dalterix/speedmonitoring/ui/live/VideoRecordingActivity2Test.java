package com.dalterix.speedmonitoring.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.http.StoreServer;
import com.dalterix.speedmonitoring.ui.view.TimeScrollView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The cloud-recording screen: a day's clips listed from the store, played, sought; an empty day. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingActivity2Test {
    private static final String SN = "DG2023A0001";
    private static final String BUCKET = "dg-cloud-a";
    private static final String VIDEOS = "7/device/DG2023A0001/video/";
    @Rule
    public final StandInServers servers = new StandInServers();
    @Rule
    public final StoreServer store = new StoreServer();
    private ActivityController<VideoRecordingActivity2> controller;

    @Before
    public void start() throws Exception {
        // The player's renderer asks for a frame on every frame; frames are left to the test.
        ShadowChoreographer.setPaused(true);
        DGConfiguration.saveDeviceList(Collections.singletonList(DeviceInfoBean.fromJson(
                new JSONObject().put("sn", SN).put("iotId", "iot-1").put("nickName", "Door"))));
        DGConfiguration.saveBucketPath(SN, BUCKET);
        DGConfiguration.saveBucketPathSymbol(SN, "flat");
        DGConfiguration.saveVideoYunAddressFlag2(SN, VIDEOS);
        DGConfiguration.saveCloudInfo2(SN, "{\"data\":{\"sn\":\"" + SN + "\",\"status\":1}}");
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A one-minute clip of the day at this second of the day, listed and stored as the new bucket logic keeps them. */
    private static long putClip(String day, int secondOfDay) throws Exception {
        long epoch = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime() / 1000 + secondOfDay;
        String prefix = "7_DG2023A0001_video_" + day + "_";
        StoreServer.put(BUCKET, prefix + "list_" + epoch + "_60_0", new byte[0]);
        // the header of one 1280x720 video track, which the file player reads
        ByteBuffer mp4 = ByteBuffer.allocate(108);
        mp4.putInt(108).put("moov".getBytes()).putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
        mp4.position(100);
        mp4.putInt(1280 << 16).putInt(720 << 16);
        StoreServer.put(BUCKET, prefix + epoch, mp4.array());
        return epoch;
    }

    private VideoRecordingActivity2 open(String msgTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecordingActivity2.class)
                .putExtra("iotId", "iot-1").putExtra("productName", "Door").putExtra("productSn", SN)
                .putExtra("key_page_path", 1);
        if (msgTime != null) {
            intent.putExtra("msg_time", msgTime);
        }
        // not attached to a window, whose layout pass would hold the main thread while frames wait
        controller = Robolectric.buildActivity(VideoRecordingActivity2.class, intent).create().start().postCreate(null).resume();
        return controller.get();
    }

    /** Runs the main looper until done holds, for 60 seconds at most (the store answers slowly on a busy machine). */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * A press shows the load dialog, whose first frame (frames are left to the test) lets the
     * screen's posted tasks run; a reopen waits 100 ms.
     */
    private static void press(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void listsTheDaysClipsPlaysTheFirstAndSeeks() throws Exception {
        String day = "20261201";
        putClip(day, 8 * 3600);
        putClip(day, 8 * 3600 + 60);
        // opened from an alarm of that day, 20 s into the first clip
        VideoRecordingActivity2 activity = open("2026-12-01 08:00:20");
        TimeScrollView timeline = activity.findViewById(R.id.time_scroll_view);

        assertTrue(await(() -> timeline.getVideoDateList().size() == 2));
        assertEquals("080000_60_0", timeline.getVideoDateList().get(0));
        assertEquals("080100_60_0", timeline.getVideoDateList().get(1));
        // the first clip is downloaded and played by the file player from the alarm, 3 s early: its
        // reports of the position move the timeline
        assertTrue(await(() -> timeline.getScrollLength() > 0));
        int first = timeline.getScrollLength();
        assertTrue("" + first, first >= 8 * 3600 + 17 && first < 8 * 3600 + 30);

        // a tap on the timeline 40 s further on, in the second clip, moves playback there
        // an hour across 3600 pixels: a pixel is a second
        timeline.layout(0, 0, 3600, 72);
        tap(timeline, 1800 + 8 * 3600 + 100 - timeline.getScrollLength());
        // the tap itself moves the cursor, which the playing player's reports move back unless it seeks
        long settled = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() >= settled);
        assertTrue(await(() -> timeline.getScrollLength() >= 8 * 3600 + 99));
        assertTrue(timeline.getScrollLength() < 8 * 3600 + 120);

        // play/pause stops playback, and a second press plays on from there
        View playPause = activity.findViewById(R.id.ib_speaker);
        press(playPause);
        assertTrue(await(() -> !playPause.isSelected()));
        int paused = timeline.getScrollLength();
        press(playPause);
        assertTrue(await(() -> timeline.getScrollLength() >= paused + 3));
    }

    @Test
    public void aPauseWithoutAStopStillGetsTheDaysClips() throws Exception {
        putClip(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), 8 * 3600);
        open(null);
        // e.g. a permission prompt over the screen while the day's list is being fetched
        controller.pause().resume();

        TimeScrollView timeline = controller.get().findViewById(R.id.time_scroll_view);
        assertTrue(await(() -> timeline.getVideoDateList().size() == 1));
    }

    @Test
    public void aDayWithoutClipsShowsTheEmptyState() throws Exception {
        putClip("20261201", 8 * 3600);
        VideoRecordingActivity2 activity = open(null);

        View noRecord = activity.findViewById(R.id.tv_no_record_file);
        assertTrue(await(() -> noRecord.getVisibility() == View.VISIBLE));
        TimeScrollView timeline = activity.findViewById(R.id.time_scroll_view);
        assertEquals(0, timeline.getVideoDateList().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.messageList_select_date_title),
                ((android.widget.TextView) activity.findViewById(R.id.tv_select_date)).getText().toString());
    }
}
