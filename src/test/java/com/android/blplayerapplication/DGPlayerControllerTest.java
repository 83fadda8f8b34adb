/*
 * Runs the live-stream controller under Robolectric, reading its callbacks in order through a
 * PlayerReports queue. One test walks through open, the status gate, a seek and close. The other
 * feeds bad input, one call after another, so that open, sound and recording each report their
 * failure status.
 */
package com.android.blplayerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;

@RunWith(RobolectricTestRunner.class)
public class DGPlayerControllerTest {

    @Test
    public void opensAStreamReportsItsPictureAndTimeAndRefusesAnotherOpenUntilItsStatusCame() throws Exception {
        DGPlayerController player = new DGPlayerController();
        PlayerReports reports = new PlayerReports();
        // The report object is also held in a local, so the soft reference keeps pointing at it
        // for the whole test.
        player.setListener(new SoftReference<>(reports));

        assertTrue(player.open("rtmp://localhost/live/SN001_1"));
        // Refused while the first open has not yet reported its status.
        assertFalse(player.open("rtmp://localhost/live/SN001_2"));
        assertEquals("OPEN_SUCCESS", reports.next());
        assertEquals("size 1280x720", reports.next());
        assertEquals("progress 0.0", reports.next());
        // The stream plays on: its time runs with the clock.
        String tick = reports.next();
        // substring(9) drops the nine characters of "progress ", so "progress 1.0" gives 1.0,
        // which passes.
        assertTrue(tick, tick.startsWith("progress ") && Double.parseDouble(tick.substring(9)) >= 1);

        // As the screens do on each status, the gate opens again.
        player.isCanOperateOpen(true);
        assertTrue(player.open("rtmp://localhost/live/SN001_2"));
        reports.skipTo("OPEN_SUCCESS");
        assertEquals("size 1280x720", reports.next());
        assertEquals("progress 0.0", reports.next());
        // playBack(30) seeks; skipTo passes over any older progress reports until "progress 30.0"
        // comes.
        player.playBack(30);
        reports.skipTo("progress 30.0");
        player.close();
        reports.skipTo("CLOSE_SUCCESS");
        player.destroyPlayer();
    }

    @Test
    public void aBadAddressFailsToOpenAndSoundAndTalkThenFail() throws Exception {
        DGPlayerController player = new DGPlayerController();
        PlayerReports reports = new PlayerReports();
        player.setListener(new SoftReference<>(reports));

        // The call is accepted even for an address that is not a stream URL; the failure arrives
        // afterwards as a status.
        assertTrue(player.open("SN001"));
        assertEquals("OPEN_FAIL", reports.next());
        player.playSound();
        assertEquals("PLAY_SOUND_FAIL", reports.next());
        player.recordingSound("rtmp://localhost/live/SN001_3");
        assertEquals("OPEN_RECORD_FAIL", reports.next());
        player.destroyPlayer();
    }
}
