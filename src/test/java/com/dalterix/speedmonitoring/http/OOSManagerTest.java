package com.dalterix.speedmonitoring.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.greendao.DeviceMessage;
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil;
import com.dalterix.speedmonitoring.ui.message.MessageFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Alarm pictures: listed from the store into the message table, downloaded to the cache, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OOSManagerTest {
    @Rule
    public final StandInServers servers = new StandInServers();
    @Rule
    public final StoreServer store = new StoreServer();
    /**
     * The serial also appears as a segment of PICS and must match it for the listing to find the
     * device's objects.
     */
    static final String SN = "DG2023A0001";
    static final String BUCKET = "dg-cloud-a";
    static final String DAY = "20261201";
    /**
     * Picture keys take the form PICS + day + "/" + millisecond timestamp + "_" + label.
     */
    static final String PICS = "7/device/DG2023A0001/pic/";
    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DGConfiguration.saveBucketPath(SN, BUCKET);
        DGConfiguration.savePicSaveAddressFlag2(SN, PICS);
    }

    @Test
    public void picturesOfADayAreListedIntoTheMessageTable() throws Exception {
        String first = PICS + DAY + "/1764568800000_motion";
        String second = PICS + DAY + "/1764572400000_person";
        StoreServer.put(BUCKET, first, StoreServer.picture(10));
        StoreServer.put(BUCKET, second, StoreServer.picture(20));
        // An object on another day and one under another device's folder are stored as decoys:
        // neither may appear in the two-entry result.
        StoreServer.put(BUCKET, PICS + "20261202/1764655200000_motion", StoreServer.picture(30));
        StoreServer.put(BUCKET, "7/device/DG2023B0002/pic/" + DAY + "/1764568800000_motion", StoreServer.picture(40));
        // Register for the broadcast before calling the manager, so that a quick reply isn't
        // missed.
        List<Intent> finished = StandInServers.broadcasts("com.dalterix.speedmonitoring.select.pic.finish");

        OOSManager.getInstance().queryAllMessage(SN, DAY);

        assertTrue(StandInServers.await(() -> finished.size() == 1));
        assertEquals(SN, finished.get(0).getStringExtra("sn"));
        // The result lists each object as bucket + "/" + key followed by "#", in key order: first
        // (…568800000) before second (…572400000).
        assertEquals(BUCKET + "/" + first + "#" + BUCKET + "/" + second + "#", finished.get(0).getStringExtra("broadcast_http_result"));
        assertTrue(MessageFragment.Companion.getLoadMegFinish());
        List<DeviceMessage> page = DeviceMessageUtil.queryDateByPage(context, DAY, SN, 1, 20);
        assertEquals(2, page.size());
        // Page 1 is expected newest first, so second, whose timestamp is 3,600,000 ms later, comes
        // before first.
        assertEquals(second, page.get(0).getContent());
        assertEquals(BUCKET, page.get(0).getBucketName());

        // a newer picture: the next listing goes on from the last stored one, and the pages follow
        String third = PICS + DAY + "/1764576000000_motion";
        StoreServer.put(BUCKET, third, StoreServer.picture(50));
        // getLastDate is expected to return the newest stored row, whose content (its key) tells
        // the listing where to continue.
        OOSManager.getInstance().queryNewMessage(SN, DAY, DeviceMessageUtil.getLastDate(context, DAY, SN).getContent());
        assertTrue(StandInServers.await(() -> finished.size() == 2));
        assertEquals(BUCKET + "/" + third + "#", finished.get(1).getStringExtra("broadcast_http_result"));
        // This overload of queryDateByPage takes no serial; page 1 of size 2 is expected to start
        // with the new third picture.
        assertEquals(third, DeviceMessageUtil.queryDateByPage(context, DAY, 1, 2).get(0).getContent());
        // With three rows in pages of two, page 2 holds only the oldest row, first.
        List<DeviceMessage> secondPage = DeviceMessageUtil.queryDateByPage(context, DAY, SN, 2, 2);
        assertEquals(1, secondPage.size());
        assertEquals(first, secondPage.get(0).getContent());
    }

    @Test
    public void pictureIsCachedAndDeletedFromStoreTableAndCache() throws Exception {
        String key = PICS + DAY + "/1764568800000_motion";
        byte[] picture = StoreServer.picture(10);
        StoreServer.put(BUCKET, key, picture);
        List<Intent> listed = StandInServers.broadcasts("com.dalterix.speedmonitoring.select.pic.finish");
        List<Intent> downloaded = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.pic.finish");
        OOSManager.getInstance().queryAllMessage(SN, DAY);
        assertTrue(StandInServers.await(() -> listed.size() == 1));

        // downLoadFile takes bucket and key joined by a slash, as in the listing result.
        OOSManager.getInstance().downLoadFile(BUCKET + "/" + key);

        assertTrue(StandInServers.await(() -> downloaded.size() == 1));
        // The cached file is expected under files/pic, named after the last key segment plus
        // ".jpg".
        File cached = new File(context.getFilesDir(), "pic/1764568800000_motion.jpg");
        assertArrayEquals(picture, Files.readAllBytes(cached.toPath()));

        // deleteFile takes key and bucket as separate arguments, in that order.
        OOSManager.getInstance().deleteFile(key, BUCKET);

        assertTrue(StandInServers.await(() -> !cached.exists()));
        assertFalse(StoreServer.exists(BUCKET, key));
        // Deleting the only picture of the day leaves no row for getLastDate to return.
        assertNull(DeviceMessageUtil.getLastDate(context, DAY, SN));
    }

    @Test
    public void keysAnotherManagerRefreshedReachThePictureClient() throws Exception {
        String key = PICS + DAY + "/1764568800000_motion";
        StoreServer.put(BUCKET, key, StoreServer.picture(10));
        List<Intent> pictures = StandInServers.broadcasts("com.dalterix.speedmonitoring.select.pic.finish");
        List<Intent> videos = StandInServers.broadcasts("com.dalterix.speedmonitoring.select.video.finish");
        // Two hours ahead, written in the same pattern as the saved key time.
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 3600000L));
        // keys of an earlier session, which the store no longer takes
        DGConfiguration.saveFileKeyInfo("{\"code\":200,\"data\":{\"credentials\":{\"accessKeyId\":\"old-id\",\"secretAccessKey\":\"old-key\",\"sessionToken\":\"old\",\"expiration\":\"" + later + "\"}}}");
        // With this future key time no refresh is due, so this listing uses the old keys; the
        // final count of one shows that it broadcasts nothing.
        DGConfiguration.saveFileKeyTime(later);
        OOSManager.getInstance().queryAllMessage(SN, DAY);

        // they expire; the recordings' manager fetches new ones first
        DGConfiguration.saveFileKeyTime("");
        DGConfiguration.saveVideoYunAddressFlag2(SN, "7/device/DG2023A0001/video/");
        OOSVideoManager.getInstance().queryVideoRecordList(SN, DAY);
        // Waiting for the video result ensures the refreshed keys are saved before the picture
        // listing runs.
        assertTrue(StandInServers.await(() -> videos.size() == 1));

        // This second picture listing is expected to succeed with the keys OOSVideoManager saved.
        OOSManager.getInstance().queryAllMessage(SN, DAY);

        assertTrue(StandInServers.await(() -> pictures.size() == 1));
        assertEquals(BUCKET + "/" + key + "#", pictures.get(0).getStringExtra("broadcast_http_result"));
    }
}
