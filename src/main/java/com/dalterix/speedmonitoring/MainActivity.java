/*
 * Shows the devices saved in DGConfiguration and keeps them current. onCreate sets up the list and
 * asks the backend for the account's devices; a good answer is parsed, saved to the store and then
 * redrawn. onResume redraws from the store each time the screen returns. The adapter reads the
 * activity's devices list directly, so showDevices is the one place that list changes. A tap on a
 * row starts the live screen by class name, with the device's fields as extras.
 */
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
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.http.ResponseCallBack;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.service.VideoFileDownService;
import com.dalterix.speedmonitoring.ui.live.VideoLiveNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's home: the account's devices; a tap opens the live screen of that device. */
public class MainActivity extends AppCompatActivity {
    /** The live screen, opened for the tapped device. */
    static final String LIVE_SCREEN = VideoLiveNewActivity.class.getName();

    /**
     * Holds a copy of the stored list for the adapter; it is refilled rather than replaced, so the
     * adapter keeps seeing the same object.
     */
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
        loadDevices();
    }

    /** Fills the device list from the backend; the saved list stays when the backend can't be had. */
    private void loadDevices() {
        DGApiRepository.INSTANCE.requestDeviceList(new ResponseCallBack<ResponseInfo>() {
            @Override
            public void onSuccess(boolean success, ResponseInfo info, String data) {
                // An unsuccessful answer changes nothing, and the rows on screen stay those of the
                // saved list.
                if (!success) {
                    return;
                }
                try {
                    // The answer is expected as an object whose "data" is an array of device
                    // objects.
                    JSONArray array = new JSONObject(data).getJSONArray("data");
                    List<DeviceInfoBean> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(DeviceInfoBean.fromJson(array.getJSONObject(i)));
                    }
                    // Saved before showDevices, because that method reads the store, not this
                    // list.
                    DGConfiguration.saveDeviceList(list);
                    showDevices();
                    // Each device's cloud places and bucket, which the screens read, come from this refresh.
                    VideoFileDownService.startLoadVideo(MainActivity.this);
                } catch (JSONException e) {
                    // an answer without a device array leaves the saved list
                }
            }

            // A failed request leaves the saved list on screen.
            @Override
            public void onFailure(Throwable t, String data) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the store only; the backend is asked again only when the activity is
        // created anew.
        showDevices();
    }

    void showDevices() {
        devices.clear();
        devices.addAll(DGConfiguration.getDeviceList());
        tvNoDevice.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        // Rebinds every row, because the list is rebuilt as a whole.
        rvDevices.getAdapter().notifyDataSetChanged();
    }

    private void openLive(DeviceInfoBean device) {
        // Set by class name, so the target is resolved in this app's package when the activity
        // starts.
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
            // The listener holds the device bound to this row, so a tap opens that device.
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
