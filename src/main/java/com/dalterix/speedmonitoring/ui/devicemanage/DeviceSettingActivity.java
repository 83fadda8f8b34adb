package com.dalterix.speedmonitoring.ui.devicemanage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

/**
 * The settings of one device, opened from the live and recording screens with the extras iotId,
 * productSn and productIcc_id: it shows which device they are for.
 */
public class DeviceSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_setting_title);
        showDevice(this, getIntent().getStringExtra("iotId"), getIntent().getStringExtra("productSn"),
                getIntent().getStringExtra("productIcc_id"));
    }

    /**
     * Shows the device with this serial number: its saved name (the serial number when it isn't saved),
     * and the ids that were passed or saved.
     */
    static void showDevice(Activity activity, String iotId, String sn, String iccid) {
        activity.setContentView(R.layout.activity_device_info);
        DeviceInfoBean device = DGConfiguration.getDeviceInfo(sn);
        if (device != null) {
            iotId = TextUtils.isEmpty(iotId) ? device.getIotId() : iotId;
            iccid = TextUtils.isEmpty(iccid) ? device.getIccid() : iccid;
        }
        String name = device != null && !TextUtils.isEmpty(device.getNickName()) ? device.getNickName() : sn;
        ((TextView) activity.findViewById(R.id.tv_device_name)).setText(name);
        show(activity, R.id.tv_device_sn, R.string.device_info_sn, sn);
        show(activity, R.id.tv_device_iot_id, R.string.device_info_iot_id, iotId);
        show(activity, R.id.tv_device_iccid, R.string.device_info_iccid, iccid);
    }

    private static void show(Activity activity, int id, int format, String value) {
        TextView view = activity.findViewById(id);
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        view.setText(activity.getString(format, value));
    }
}
