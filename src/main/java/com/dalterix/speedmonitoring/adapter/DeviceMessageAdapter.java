/*
 * Binds each device message to a row showing its time and kind. When the time is a number, it is
 * read as milliseconds since the epoch and shown as a date and time in the phone's time zone.
 */
package com.dalterix.speedmonitoring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.bean.DeviceMessageBean;

import java.util.ArrayList;
import java.util.List;

/** The live screen's device messages (alarm pictures) of one day: the time and the kind of each. */
public class DeviceMessageAdapter extends RecyclerView.Adapter<DeviceMessageAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty, so the list can be drawn before any data is set.
     */
    private List<DeviceMessageBean> data = new ArrayList<>();

    public DeviceMessageAdapter(Context context) {
        this.context = context;
    }

    public List<DeviceMessageBean> getData() {
        return data;
    }

    /**
     * Swaps in the caller's list as it is and does not notify the view; the caller has to do that.
     */
    public void setData(ArrayList<DeviceMessageBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and attached to the parent only for its layout
        // params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_device_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DeviceMessageBean bean = data.get(position);
        String time = bean.getGmtCreate();
        try {
            // A null time also throws NumberFormatException, so it stays as it is.
            time = DateUtil.getYmdhmsS(Long.parseLong(bean.getGmtCreate()));
        } catch (NumberFormatException e) {
            // a name that does not start with the time shows as it is
        }
        holder.tvTime.setText(time);
        holder.tvType.setText(bean.getType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvType;

        Holder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_message_time);
            tvType = itemView.findViewById(R.id.tv_message_type);
        }
    }
}
