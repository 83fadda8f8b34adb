package com.dalterix.speedmonitoring.ui.devicemanage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterix.speedmonitoring.R;

/**
 * The firmware screen of one device, opened from the live screen's update prompt with the extras
 * iotId and productSn: it shows which device it is for.
 */
public class DeviceFirmwareInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_firmware_title);
        DeviceSettingActivity.showDevice(this, getIntent().getStringExtra("iotId"),
                getIntent().getStringExtra("productSn"), null);
    }
}
