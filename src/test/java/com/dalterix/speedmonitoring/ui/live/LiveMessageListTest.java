/*
 * Puts two of today's alarm pictures into a StoreServer bucket, saves that bucket and the picture
 * place for the device, opens VideoLiveNewActivity for it and switches to the second tab of
 * indicatorView. It then waits for the DeviceMessageAdapter to list both pictures. The assertions
 * show the list ordered newest first, with each item's type matching the part of the file name
 * after the underscore.
 */
package com.dalterix.speedmonitoring.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter;
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding;
import com.dalterix.speedmonitoring.http.StoreServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The device's alarm pictures of today, listed from the store, reach the live screen's message list. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageListTest {
    @Rule
    public final StandInServers servers = new StandInServers();
    @Rule
    public final StoreServer store = new StoreServer();

    @Test
    public void alarmPicturesOfTodayReachTheMessageList() throws Exception {
        // Today's folder is yyyyMMdd, and midnight is parsed from it in the default time zone, so
        // the offsets below land inside that day.
        String day = DateUtil.getYmd().replace("-", "");
        long midnight = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime();
        String pics = "7/device/DG2023A0001/pic/";
        // Object names are the day folder, then epoch milliseconds and _type: one hour after
        // midnight is +3600000 and two hours is +7200000, so the person picture is the later one
        // and is expected first.
        StoreServer.put("dg-cloud-a", pics + day + "/" + (midnight + 3600000L) + "_motion", StoreServer.picture(10));
        StoreServer.put("dg-cloud-a", pics + day + "/" + (midnight + 7200000L) + "_person", StoreServer.picture(20));
        // where the background refresh (VideoFileDownService) puts the device's bucket and picture place
        DGConfiguration.saveBucketPath("DG2023A0001", "dg-cloud-a");
        DGConfiguration.savePicSaveAddressFlag2("DG2023A0001", pics);
        DGConfiguration.saveLedDialogHint(false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoLiveNewActivity.class)
                .putExtra("iotId", "iot-a0001").putExtra("productName", "Front door").putExtra("productSn", "DG2023A0001")
                .putExtra("productIcc_id", "").putExtra("deviceRole", 1).putExtra("devicePermission", "all");
        // the player draws on every frame: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
        // The controller is driven through create, start, postCreate and resume instead of setup,
        // which would also make the activity visible and attach it to a window.
        ActivityController<VideoLiveNewActivity> controller =
                Robolectric.buildActivity(VideoLiveNewActivity.class, open).create().start().postCreate(null).resume();
        try {
            ActivityVideoLiveBinding binding = controller.get().getBinding();
            ((ViewGroup) binding.indicatorView).getChildAt(1).performClick();

            DeviceMessageAdapter adapter = (DeviceMessageAdapter) binding.recyclerviewList.getAdapter();
            // The list fills only after the store answers, so the count is polled, not read once.
            assertTrue(StandInServers.await(() -> adapter.getItemCount() == 2));
            assertEquals("person", adapter.getData().get(0).getType());
            assertEquals("motion", adapter.getData().get(1).getType());
        } finally {
            // Pausing, stopping and destroying in finally takes the activity through its lifecycle
            // even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
