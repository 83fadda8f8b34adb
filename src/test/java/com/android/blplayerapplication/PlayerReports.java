package com.android.blplayerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A player listener, as the screens set one, that keeps what the player reports in order. */
class PlayerReports implements DGPlayerControllerInterface {
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

    @Override
    public void updatePlayerStatus(DGPlayerControllerStatus status, String errorText) {
        reports.add(status.name());
    }

    @Override
    public void updaterSize(int w, int h) {
        reports.add("size " + w + "x" + h);
    }

    @Override
    public void playbackProgress(double playback) {
        reports.add("progress " + playback);
    }

    @Override
    public void updatePlaybackRemind(int playback) {
        reports.add("remind " + playback);
    }

    /** The next report, waiting for it a few seconds at most. */
    String next() throws InterruptedException {
        String report = reports.poll(5, TimeUnit.SECONDS);
        assertNotNull("no report came", report);
        return report;
    }

    /** Waits for this report, passing over the position reports that a playing player sends meanwhile. */
    void skipTo(String expected) throws InterruptedException {
        String report;
        do {
            report = next();
        } while (!report.equals(expected) && (report.startsWith("progress ") || report.startsWith("remind ")));
        assertEquals(expected, report);
    }
}
