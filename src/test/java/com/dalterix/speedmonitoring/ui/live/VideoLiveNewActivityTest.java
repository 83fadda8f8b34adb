/*
 * Drives VideoLiveNewActivity the way a user reaches it: MainActivity loads the two-device list
 * from the StandInServers servers, a row is clicked, and the intent that click starts opens the
 * live screen. Each test then waits on button enablement, selection, visibility, player flags or
 * broadcast replies, because the device answers asynchronously. The covered paths are stream
 * start, PTZ motor commands ending on release or cancel, the back key in landscape, LED and sound
 * toggles, and an offline device. The controller is torn down after every test, and playState is
 * read by reflection because it is private.
 */
package com.dalterix.speedmonitoring.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.MainActivity;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding;
import com.dalterix.speedmonitoring.iot.DalteRixClientManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveNewActivityTest {
    @Rule
    public final StandInServers servers = new StandInServers();

    /**
     * Set by openFromTheHome; stays null when a test fails before opening, which close() checks.
     */
    private ActivityController<VideoLiveNewActivity> controller;
    private VideoLiveNewActivity activity;
    private ActivityVideoLiveBinding binding;

    /** Opens the live screen the way the home does, for the device at this place of its list. */
    private void openFromTheHome(int place) throws Exception {
        DGConfiguration.saveLedDialogHint(false);
        // setup makes the home visible, and its device list arrives from the servers afterwards,
        // hence the wait for two saved devices.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandInServers.await(() -> DGConfiguration.getDeviceList().size() == 2));
        RecyclerView list = home.findViewById(R.id.rv_devices);
        // The RecyclerView is measured and laid out by hand at 1000 by 1000 pixels because,
        // without a layout pass, it has no child views to click.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(place).performClick();
        // Under Robolectric the row click only records the started intent; that intent is fed into
        // buildActivity so the live screen gets exactly the extras the home passed.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoLiveNewActivity.class.getName(), open.getComponent().getClassName());
        // The player draws on every display frame, so frames run only as the clock is moved on; the
        // screen is not attached to a window, whose layout pass would then hold the main thread.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(VideoLiveNewActivity.class, open).create().start().postCreate(null).resume();
        activity = controller.get();
        binding = activity.getBinding();
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, so each opened live screen goes through
        // pause, stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Counts device-message broadcasts whose msg text contains the quoted key "motor"; it is a
     * plain substring test, so any msg containing that quoted word counts.
     */
    private static int motorReplies(List<Intent> replies) {
        int n = 0;
        for (Intent reply : replies) {
            if (reply.getStringExtra("msg").contains("\"motor\"")) n++;
        }
        return n;
    }

    /** Runs the main looper for ms milliseconds of real time. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition ignores app state; it only lets StandInServers.await keep running the main
        // looper until the wall-clock deadline passes.
        StandInServers.await(() -> System.currentTimeMillis() >= end);
    }

    private Object playState() throws Exception {
        // playState is private in VideoLiveNewActivity; the offline test expects it to be null,
        // the stream test OPEN_SUCCESS.
        Field f = VideoLiveNewActivity.class.getDeclaredField("playState");
        f.setAccessible(true);
        return f.get(activity);
    }

    @Test
    public void openingAsksTheDeviceForItsStreamAndThePlayerReportsPlaying() throws Exception {
        openFromTheHome(0);
        // The mute button turns enabled once the stream is up, which is also the signal the other
        // tests wait for.
        assertTrue(StandInServers.await(() -> binding.ilPlayControlBtn.ibMute.isEnabled()));
        assertEquals(DGPlayerControllerStatus.OPEN_SUCCESS, playState());
        assertEquals(View.GONE, binding.progressIndicator.getVisibility());
        assertEquals(View.GONE, binding.llDeviceOffline.getVisibility());
    }

    @Test
    public void ptzPressSendsMotorCommandsAndReleaseStopsThem() throws Exception {
        pressPtzAndEndWith(MotionEvent.ACTION_UP);
    }

    @Test
    public void aPtzTouchCancelledBySystemStopsTheMotorCommands() throws Exception {
        pressPtzAndEndWith(MotionEvent.ACTION_CANCEL);
    }

    /** Holds the left PTZ button until motor commands flow, ends the touch with endAction, sees them stop. */
    private void pressPtzAndEndWith(int endAction) throws Exception {
        openFromTheHome(0);
        // Replies are collected from here on, so the motor counts cover only this press.
        List<Intent> replies = StandInServers.broadcasts(DalteRixClientManager.ACTION_DEVICE_MSG);
        View left = binding.ptzSmallView.getPtz_left();
        long now = SystemClock.uptimeMillis();
        // The touch goes to the button itself at (5, 5) with no meta state, and the down event
        // starts the motor commands.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Two or more replies show the commands repeat while the button is held, not just once per
        // press.
        assertTrue(StandInServers.await(() -> motorReplies(replies) >= 2));
        // The end event keeps the down time and is stamped 600 ms later, so both events form one
        // gesture.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, endAction, 5, 5, 0));
        // The first 600 ms let a command already in flight be answered; the count taken then must
        // stay the same for a further second, so commands that keep going after the end fail the
        // test.
        settle(600);
        int afterEnd = motorReplies(replies);
        settle(1000);
        assertEquals(afterEnd, motorReplies(replies));
    }

    @Test
    public void backKeyInLandscapeReturnsToPortraitInsteadOfLeaving() throws Exception {
        openFromTheHome(0);
        assertTrue(StandInServers.await(() -> binding.ilPlayControlBtn.ibMute.isEnabled()));
        // Adding the land qualifier and applying a configuration change puts the activity into
        // landscape before the back key is sent.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // onKeyDown is called directly, so this tests the activity's own handling: in landscape it
        // must stay open and request portrait.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void ledAndSoundTogglesFollowTheReplies() throws Exception {
        openFromTheHome(0);
        assertTrue(StandInServers.await(() -> binding.ilPlayControlBtn.ibMute.isEnabled()));
        binding.ilPlayControlBtn.ibVox.performClick();
        // Selection is awaited, not read at once, because the toggle follows the device's reply
        // rather than the click alone; the landscape LED button must then show the same selected
        // state.
        assertTrue(StandInServers.await(() -> binding.ilPlayControlBtn.ibVox.isSelected()));
        assertTrue(binding.ibLedLand.isSelected());
        binding.ilPlayControlBtn.ibVox.performClick();
        assertTrue(StandInServers.await(() -> !binding.ilPlayControlBtn.ibVox.isSelected()));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        binding.ilPlayControlBtn.ibMute.performClick();
        // openSound on the player controller is the flag the mute button's selected state must
        // match after each press.
        assertTrue(StandInServers.await(() -> activity.getMdgPlayerController().openSound));
        assertTrue(binding.ilPlayControlBtn.ibMute.isSelected());
        binding.ilPlayControlBtn.ibMute.performClick();
        assertTrue(StandInServers.await(() -> !activity.getMdgPlayerController().openSound));
        assertFalse(binding.ilPlayControlBtn.ibMute.isSelected());
    }

    @Test
    public void anOfflineDeviceShowsTheOfflineViewAndNoStream() throws Exception {
        // Row 1 of the home list is the offline device: the offline view shows, the progress
        // indicator is gone, mute stays disabled and playState is never set.
        openFromTheHome(1);
        assertTrue(StandInServers.await(() -> binding.llDeviceOffline.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, binding.progressIndicator.getVisibility());
        assertFalse(binding.ilPlayControlBtn.ibMute.isEnabled());
        assertEquals(null, playState());
    }
}
