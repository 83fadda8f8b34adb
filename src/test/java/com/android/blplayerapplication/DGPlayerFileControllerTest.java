/*
 * Runs the file-playback controller under Robolectric, reading its callbacks in order through a
 * PlayerReports queue. The first test gives it a list of files placed by start second. It then
 * seeks inside a file, checks the position and remaining-time reports, replaces the list, and
 * seeks into a gap. The second test points it at a file that does not exist and expects an open
 * failure.
 */
package com.android.blplayerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DGPlayerFileControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An MP4 file that holds only the header of one 1280x720 video track. */
    private String mp4(String name) throws Exception {
        // The buffer holds three nested boxes. moov covers all 108 bytes; trak starts at byte 8
        // and is 100 bytes long; tkhd starts at byte 16 and is 92 bytes long. Each box header is a
        // 4-byte size followed by its 4-byte type.
        ByteBuffer b = ByteBuffer.allocate(108);
        b.putInt(108).put("moov".getBytes()).putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
        // Bytes 100 to 107 are the last 8 bytes of tkhd, which hold its width and height;
        // everything before them stays zero.
        b.position(100);
        // In 16.16 fixed point, 1280 << 16 stands for 1280.0 and 720 << 16 for 720.0.
        b.putInt(1280 << 16).putInt(720 << 16);
        File file = folder.newFile(name);
        Files.write(file.toPath(), b.array());
        return file.getPath();
    }

    @Test
    public void playsTheFilesItIsGivenFromTheSecondItIsSentTo() throws Exception {
        DGPlayerFileController player = new DGPlayerFileController();
        PlayerReports reports = new PlayerReports();
        player.setListener(new SoftReference<>(reports));
        String first = mp4("080140_10.mp4");
        // Created empty, so the second file has no header.
        String second = folder.newFile("080150_10.mp4").getPath();

        assertTrue(player.open(""));
        // From the reports below, the two files cover seconds 100 to 110 and 110 to 120, so a seek
        // to 105 leaves 120 - 105 = 15 seconds, and "remind 15" follows.
        player.addVideoFiles(Arrays.asList(new DGFileItem(first, 100, 10, 5), new DGFileItem(second, 110, 10, 0)));
        player.playBack(105);
        assertEquals("OPEN_SUCCESS", reports.next());
        assertEquals("size 1280x720", reports.next());
        assertEquals("progress 105.0", reports.next());
        assertEquals("remind 15", reports.next());
        // It plays on with the clock: the position grows and what is left of the files shrinks.
        double position = Double.parseDouble(reports.next().substring(9));
        assertTrue("" + position, position >= 106);
        // The remaining time is checked to within one second of 120 minus the position: at 106.4,
        // for example, it must lie between 12.6 and 14.6, so 13 or 14 passes.
        assertEquals(120 - position, Integer.parseInt(reports.next().substring(7)), 1.0);

        // The files from second 110 on are replaced; a second between files plays the next one.
        player.moveVideoFiles(110, Collections.singletonList(new DGFileItem(second, 200, 30, 0)));
        player.playBack(115);
        reports.skipTo("progress 200.0");
        assertEquals("remind 30", reports.next());
        player.close();
        reports.skipTo("CLOSE_SUCCESS");
        player.destroyPlayer();
    }

    @Test
    public void aFileThatIsNotThereFailsToOpen() throws Exception {
        DGPlayerFileController player = new DGPlayerFileController();
        PlayerReports reports = new PlayerReports();
        player.setListener(new SoftReference<>(reports));

        assertTrue(player.open(""));
        // The path lies in the temporary folder, but no file was ever created there.
        player.addVideoFiles(Collections.singletonList(new DGFileItem(folder.getRoot() + "/gone.mp4", 300, 10, 0)));
        player.playBack(300);
        // The failure comes through the status report once playback reaches the file, not as a
        // false return from open.
        assertEquals("OPEN_FAIL", reports.next());
        player.destroyPlayer();
    }
}
