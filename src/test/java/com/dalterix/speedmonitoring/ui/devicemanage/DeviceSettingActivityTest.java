/*
 * Opens DeviceSettingActivity for a device saved through DGConfiguration and checks that the name,
 * serial and SIM lines come from that saved record, found through the iotId and productSn extras.
 */
package com.dalterix.speedmonitoring.ui.devicemanage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    @Test
    public void showsTheSavedDeviceItWasOpenedFor() throws Exception {
        // nickName and iccid exist only in the saved record, not in the intent, so the screen can
        // show them only by reading that record.
        DGConfiguration.saveDeviceList(Collections.singletonList(DeviceInfoBean.fromJson(
                new JSONObject("{\"sn\":\"SN7\",\"nickName\":\"Porch\",\"iotId\":\"iot7\",\"iccid\":\"8986\"}"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("iotId", "iot7").putExtra("productSn", "SN7").putExtra("key_page_path", 1);

        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();

        assertEquals("Porch", ((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString());
        // The expected texts include the label prefixes from the app's strings, so changing those
        // strings changes these expectations.
        assertEquals("Serial number: SN7", ((TextView) activity.findViewById(R.id.tv_device_sn)).getText().toString());
        TextView iccid = activity.findViewById(R.id.tv_device_iccid);
        assertEquals(View.VISIBLE, iccid.getVisibility());
        assertEquals("SIM card: 8986", iccid.getText().toString());
    }
}
