/*
 * Runs VideoFileDownService against the StandInServers servers and a StoreServer bucket and checks
 * what it leaves in DGConfiguration and in DeviceYunVideoFileUtil's store. Devices are saved
 * first, files are put into the store under day folders, then the service is started and each test
 * waits until it stops itself, which marks the end of a refresh. For the device with cloud,
 * bucket, video place and one index row per stored day are expected. A list holding only the
 * second device must still end with the service stopping itself.
 */
package com.dalterix.speedmonitoring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.http.StoreServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Date;

/** The background refresh: every device's cloud plan, bucket, places and the index of its kept days. */
@RunWith(RobolectricTestRunner.class)
public class VideoFileDownServiceTest {
    @Rule
    public final StandInServers servers = new StandInServers();
    @Rule
    public final StoreServer store = new StoreServer();

    @Test
    public void indexesEveryKeptDayOfEachDeviceWithCloud() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DGConfiguration.saveDeviceList(Arrays.asList(DeviceInfoBean.fromJson(new JSONObject("{\"sn\":\"DG2023A0001\"}")),
                DeviceInfoBean.fromJson(new JSONObject("{\"sn\":\"DG2023B0002\"}"))));
        // Day folders are yyyyMMdd: DateUtil's dashed yyyy-MM-dd day with the dashes removed;
        // today and six days before are both expected to be indexed.
        String today = DateUtil.getSpecifiedDayBefore(new Date(), 0).replace("-", "");
        String sixDaysAgo = DateUtil.getSpecifiedDayBefore(new Date(), 6).replace("-", "");
        long now = System.currentTimeMillis() / 1000;
        // Each object name is the device's video place, the day folder, then epoch seconds and
        // _60_2_00.mp4; the second file's seconds are moved back by 6 × 86400 = 518400 so its time
        // matches its folder.
        StoreServer.put("dg-cloud-a", "7/device/DG2023A0001/video/" + today + "/" + now + "_60_2_00.mp4", new byte[]{1});
        StoreServer.put("dg-cloud-a", "7/device/DG2023A0001/video/" + sixDaysAgo + "/" + (now - 6 * 86400) + "_60_2_00.mp4", new byte[]{2});

        ServiceController<VideoFileDownService> service = Robolectric.buildService(VideoFileDownService.class).create().startCommand(0, 1);

        // isStoppedBySelf turns true only once the service calls stopSelf, so the assertions below
        // run after the refresh has finished.
        assertTrue(StandInServers.await(() -> shadowOf(service.get()).isStoppedBySelf()));
        assertEquals("dg-cloud-a", DGConfiguration.getBucketPath("DG2023A0001"));
        assertEquals("7/device/DG2023A0001/video/", DGConfiguration.getVideoYunAddressFlag2("DG2023A0001"));
        // Places are saved for DG2023B0002 as well, though only DG2023A0001's files are counted
        // below.
        assertEquals("3/device/DG2023B0002/pic/", DGConfiguration.getPicSaveAddressFlag2("DG2023B0002"));
        // One object was put in each of the two day folders, so each day's query finds exactly one
        // row.
        assertEquals(1, DeviceYunVideoFileUtil.queryDateAllData(context, today, "DG2023A0001").size());
        assertEquals(1, DeviceYunVideoFileUtil.queryDateAllData(context, sixDaysAgo, "DG2023A0001").size());
    }

    @Test
    public void stopsWhenNoDeviceHasCloud() throws Exception {
        // With only DG2023B0002 saved, the test passes as long as the service stops itself.
        DGConfiguration.saveDeviceList(Arrays.asList(DeviceInfoBean.fromJson(new JSONObject("{\"sn\":\"DG2023B0002\"}"))));

        ServiceController<VideoFileDownService> service = Robolectric.buildService(VideoFileDownService.class).create().startCommand(0, 1);

        assertTrue(StandInServers.await(() -> shadowOf(service.get()).isStoppedBySelf()));
    }
}
