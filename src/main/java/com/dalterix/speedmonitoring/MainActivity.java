package com.dalterix.speedmonitoring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

/** The app's home: the account's devices; a tap opens the live screen of that device. */
public class MainActivity extends AppCompatActivity {
    /** The live screen, opened for the tapped device. */
    static final String LIVE_SCREEN = "com.dalterix.speedmonitoring.ui.live.VideoLiveNewActivity";

    private final List<DeviceInfoBean> devices = new ArrayList<>();
    private RecyclerView rvDevices;
    private TextView tvNoDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rvDevices = findViewById(R.id.rv_devices);
        tvNoDevice = findViewById(R.id.tv_no_device);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(new DeviceAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDevices();
    }

    void showDevices() {
        devices.clear();
        devices.addAll(DGConfiguration.getDeviceList());
        tvNoDevice.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        rvDevices.getAdapter().notifyDataSetChanged();
    }

    private void openLive(DeviceInfoBean device) {
        Intent intent = new Intent().setClassName(this, LIVE_SCREEN);
        intent.putExtra("iotId", device.getIotId());
        intent.putExtra("productName", device.getNickName());
        intent.putExtra("productSn", device.getSn());
        intent.putExtra("productIcc_id", device.getIccid());
        intent.putExtra("deviceRole", device.getOwned());
        intent.putExtra("devicePermission", device.getDevicePermission());
        startActivity(intent);
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {
        @NonNull
        @Override
        public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_device, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
            DeviceInfoBean device = devices.get(position);
            holder.tvName.setText(device.getNickName());
            holder.tvSn.setText(device.getSn());
            holder.itemView.setOnClickListener(v -> openLive(device));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    private static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvSn;

        DeviceHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_device_name);
            tvSn = itemView.findViewById(R.id.tv_device_sn);
        }
    }
}
