/*
 * Lists the stored devices in a RecyclerView of plain TextViews built in code, one row per device.
 * The active device's row gets a marked label. The device list is held by reference, so toggling
 * which device is active shows only after its rows are rebound. Row clicks go to the listener set
 * through setOnItemClickListener.
 */
package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;

/** The device list: one row per device with its name, the active one marked. */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Device> devices;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public DeviceAdapter(Context context, ArrayList<Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The click handler reads this field when the click happens, so it can be set after
        // binding. A null listener ignores clicks.
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 32, 32, 32);
        FontHelper.setFont(context, row, FontHelper.FontType.IRANSANS_FANUM);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);
        // The active row uses the active_device_is string with the name filled in, the same text
        // DeviceHelper's toast shows. Other rows show only the name.
        holder.name.setText(device.isActive() ? context.getString(R.string.active_device_is, device.getName()) : device.getName());
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row was bound, so it stays
            // right after list changes. It is NO_POSITION (-1) while an update is pending.
            if (listener != null)
                listener.onItemClick(holder, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        ViewHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
