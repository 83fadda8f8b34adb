/*
 * Saves two devices before MainActivity starts and checks that both are listed in order, that the
 * empty-list view is hidden, and that tapping a row starts LIVE_SCREEN with that row's serial and
 * iotId as extras.
 */
package com.dalterix.speedmonitoring;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void homeListsTheSavedDevicesAndOpensTheLiveScreenOfTheTappedOne() throws Exception {
        // Saved before the activity is built; the assertions expect the list to show them straight
        // after setup.
        DGConfiguration.saveDeviceList(Arrays.asList(
                DeviceInfoBean.fromJson(new JSONObject("{\"sn\":\"SN001\",\"nickName\":\"Door\",\"iotId\":\"iot1\"}")),
                DeviceInfoBean.fromJson(new JSONObject("{\"sn\":\"SN002\",\"nickName\":\"Garden\",\"iotId\":\"iot2\"}"))));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        // Without measure and layout the RecyclerView creates no rows and getChildAt would return
        // null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);

        assertEquals(2, list.getChildCount());
        assertEquals("Garden", ((TextView) list.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString());
        // With devices listed, the no-device text must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_device).getVisibility());

        // Tapping the second row must carry SN002 and iot2, so the extras come from the tapped
        // row's device, not the first one.
        list.getChildAt(1).performClick();
        // Robolectric records the started intent instead of launching the activity, so it can be
        // read here.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.LIVE_SCREEN, opened.getComponent().getClassName());
        assertEquals("SN002", opened.getStringExtra("productSn"));
        assertEquals("iot2", opened.getStringExtra("iotId"));
    }
}
