package com.dalterix.speedmonitoring.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.greendao.TempVideoInfo;
import com.dalterix.speedmonitoring.service.DeviceVideoFileService;
import com.dalterix.standin.BackendStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Cloud recordings: a day's index read from the store, its clips downloaded to the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class OOSVideoManagerTest {
    @Rule
    public final StandInServers servers = new StandInServers();
    @Rule
    public final StoreServer store = new StoreServer();
    static final String SN = "DG2023A0001";
    static final String BUCKET = "dg-cloud-a";
    static final String DAY = "20261201";
    static final String VIDEOS = "7/device/DG2023A0001/video/";
    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DGConfiguration.saveBucketPath(SN, BUCKET);
        DGConfiguration.saveVideoYunAddressFlag2(SN, VIDEOS);
    }

    @Test
    public void dayIsIndexedAndItsClipsDownloaded() throws Exception {
        // Recording names use Unix seconds, while picture keys use milliseconds.
        long alarm = 1764568800L;
        long later = alarm + 3600;
        byte[] clip = "first clip".getBytes(StandardCharsets.UTF_8);
        // In the store the clip is named time_60_1_00.mp4; the index is expected to drop "_00" and
        // show the time as clock text.
        StoreServer.put(BUCKET, VIDEOS + DAY + "/" + alarm + "_60_1_00.mp4", clip);
        StoreServer.put(BUCKET, VIDEOS + DAY + "/" + later + "_60_2_00.mp4", "second clip".getBytes(StandardCharsets.UTF_8));
        List<Intent> listed = StandInServers.broadcasts("com.dalterix.speedmonitoring.select.video.finish");
        List<Intent> downloaded = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.finish");

        // The service takes the serial and day from the intent's "sn" and "date" extras.
        ServiceController<DeviceVideoFileService> service = Robolectric.buildService(DeviceVideoFileService.class,
                new Intent().putExtra("sn", SN).putExtra("date", DAY)).create().startCommand(0, 1);

        assertEquals(SN, DeviceVideoFileService.productSn);
        // The service stops itself when indexing is done, so waiting on that is enough before the
        // listing broadcast is counted.
        assertTrue(StandInServers.await(() -> shadowOf(service.get()).isStoppedBySelf()));
        assertEquals(1, listed.size());
        TempVideoInfo info = DeviceYunVideoFileUtil.getTempVideoInfo(context, DAY, SN);
        // Takes the part after the space in getMessageTime's text and removes the colons, then
        // appends "_60_1.mp4" to get the index name of the first clip.
        String first = DGConfiguration.getMessageTime("" + alarm).split(" ")[1].replace(":", "") + "_60_1.mp4";
        assertEquals(BUCKET + "/" + VIDEOS + DAY + "/" + first, info.getmTempVideoKeyList().get(0));
        assertEquals(2, info.getFileNameJsonArray().length());
        // Only one of the two clips is expected in the alarm index.
        assertEquals(1, DeviceYunVideoFileUtil.getTempAlarmVideoInfo(context, DAY, SN).getmTempVideoKeyList().size());

        // The name map holds '#'-joined fields, and field 2 is the path passed on for download.
        // The number 2 is the caller's tag, which the download broadcast carries as
        // "broadcast_down_from".
        OOSVideoManager.getInstance().downVideoFile(info.getmTempVideoNameMap().get(first).split("#")[2], 2, SN);

        assertTrue(StandInServers.await(() -> downloaded.size() == 1));
        // The default is true, so the check passes only if the extra is present and false.
        assertFalse(downloaded.get(0).getBooleanExtra("broadcast_down_file_path_error", true));
        // The file is expected under the data directory's videos folder, named after the clip's
        // index name.
        assertArrayEquals(clip, Files.readAllBytes(new File(context.getDataDir(), "videos/" + first).toPath()));
    }

    @Test
    public void newBucketIndexIsReadAndClipDownloaded() throws Exception {
        DGConfiguration.saveBucketPathSymbol(SN, "flat");
        // The flat prefix is the video folder with slashes turned into underscores, followed by
        // the day and "_".
        String prefix = "7_DG2023A0001_video_" + DAY + "_";
        // Zero-byte "list_" objects carry the clip names. They are stored out of order, yet the
        // earlier one is expected first in the result.
        StoreServer.put(BUCKET, prefix + "list_1764572400_60_2", new byte[0]);
        StoreServer.put(BUCKET, prefix + "list_1764568800_60_1", new byte[0]);
        byte[] clip = "flat clip".getBytes(StandardCharsets.UTF_8);
        StoreServer.put(BUCKET, prefix + "1764568800", clip);
        List<Intent> lists = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.file.list.finish");
        List<Intent> downloaded = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.finish");

        // The number 1 comes back as the list broadcast's "broadcast_down_from".
        FileDownUtil.findVideoFileList(VIDEOS, 1, DAY, SN, "", false);

        assertTrue(StandInServers.await(() -> lists.size() == 1));
        assertEquals(1, lists.get(0).getIntExtra("broadcast_down_from", 0));
        JSONArray names = new JSONArray(lists.get(0).getStringExtra("broadcast_down_file_path_list"));
        assertEquals("1764568800_60_1", names.getString(0));
        assertEquals(2, names.length());

        // In the flat layout the clip's content lives at prefix + its time alone, and the local
        // copy keeps that object name.
        FileDownUtil.downVideoFile(BUCKET + "/" + prefix + "1764568800", names.getString(0), 3, SN);

        assertTrue(StandInServers.await(() -> downloaded.size() == 1));
        assertEquals(3, downloaded.get(0).getIntExtra("broadcast_down_from", 0));
        assertArrayEquals(clip, Files.readAllBytes(new File(context.getDataDir(), "videos/" + prefix + "1764568800").toPath()));
    }

    @Test
    public void storeErrorsReportFailure() throws Exception {
        DGConfiguration.saveBucketPathSymbol(SN, "flat");
        List<Intent> downloaded = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.finish");
        List<Intent> lists = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.file.list.finish");

        // No object exists at this key, so the download is expected to fail, report the error flag
        // and leave no file behind.
        OOSVideoManager.getInstance().downVideoFile(BUCKET + "/7_DG2023A0001_video_" + DAY + "_1764568800", 3, SN);
        // Only the list request made below runs after this switch to a bucket that doesn't exist.
        DGConfiguration.saveBucketPath(SN, "no-such-bucket");
        OOSFileManager.getInstance().downVideoFileList(VIDEOS, 1, DAY, SN, "", false);

        assertTrue(StandInServers.await(() -> downloaded.size() == 1 && lists.size() == 1));
        assertTrue(downloaded.get(0).getBooleanExtra("broadcast_down_file_path_error", false));
        assertFalse(new File(context.getDataDir(), "videos/7_DG2023A0001_video_" + DAY + "_1764568800").exists());
        // On failure the list extra holds the string "3" instead of a JSON array of names.
        assertEquals("3", lists.get(0).getStringExtra("broadcast_down_file_path_list"));
    }

    @Test
    public void failedKeyRequestEndsTheDayList() throws Exception {
        List<Intent> lists = StandInServers.broadcasts("com.dalterix.speedmonitoring.down.video.file.list.finish");
        DGConfiguration.saveFileKeyTime("");
        BackendStandIn.stop();

        OOSFileManager.getInstance().downVideoFileList(VIDEOS, 1, DAY, SN, "", false);

        assertTrue(StandInServers.await(() -> lists.size() == 1));
        // A failed key request ends the list with the same "3" as a store error.
        assertEquals("3", lists.get(0).getStringExtra("broadcast_down_file_path_list"));
    }
}
