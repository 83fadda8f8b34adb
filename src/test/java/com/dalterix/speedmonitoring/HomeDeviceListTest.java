/*
 * Starts MainActivity while the StandInServers rule runs the servers, and checks that the device
 * list fetched at start is saved, shown in the RecyclerView and followed by a request to start
 * VideoFileDownService.
 */
package com.dalterix.speedmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.speedmonitoring.service.VideoFileDownService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceListTest {

    /**
     * The rule starts the servers before each test and stops them after it, so nothing is left
     * running between tests.
     */
    @Rule
    public final StandInServers servers = new StandInServers();

    @Test
    public void homeFillsTheDeviceListFromTheBackendAtStart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The list arrives in the background; await keeps idling the main looper for up to 10
        // seconds and returns false on timeout, which fails this assertion.
        assertTrue(StandInServers.await(() -> DGConfiguration.getDeviceList().size() == 2));
        assertEquals("DG2023B0002", DGConfiguration.getDeviceList().get(1).getSn());
        // The second device is expected to report owned 0.
        assertEquals(0, DGConfiguration.getDeviceList().get(1).getOwned());
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        // A plain 1000 reads as a measure spec with mode UNSPECIFIED; measuring and laying out is
        // what makes the RecyclerView create its rows, and without it the child count would be 0.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Front door", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        // The devices' cloud places and buckets, which the screens read, are refreshed in the background.
        assertEquals(VideoFileDownService.class.getName(),
                Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
