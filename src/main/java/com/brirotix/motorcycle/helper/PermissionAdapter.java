/*
 * Shows one check-box row per item in either of two modes, chosen by the constructor. In
 * permission mode, ticking a box sets or clears its bit in a running mask. In guest mode, the rows
 * show only text. onBindViewHolder picks the mode by whether subUsers is set, and a click on any
 * row goes to the listener with the holder and its current position.
 */
package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.R;

import java.util.ArrayList;

/**
 * Two lists of guest permissions: the permission bits a guest may get, each a check box (the
 * checked ones make getSelectedPermission), or a device's guests, each with its number.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    /** Names of permission bits 1, 2 and 4. */
    private static final int[] FLAG_NAMES = {R.string.permission_map, R.string.permission_sender, R.string.permission_receiver};
    private final Context context;
    /**
     * Holds each single bit present in allFlags, lowest first, and stays empty in guest mode.
     */
    private final ArrayList<Long> flags = new ArrayList<>();
    /**
     * Mask of ticked bits, changed by the row listeners and returned by getSelectedPermission; it
     * stays 0 in guest mode.
     */
    private long selected;
    private final ArrayList<SubUser> subUsers;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public interface ItemClickListener extends OnItemClickListener {
    }

    public PermissionAdapter(Context context, long allFlags, Long selected) {
        this.context = context;
        // Walks bits 1, 2, 4 and so on up to allFlags, so allFlags 5 adds 1 and 4 and skips 2.
        // Zero or negative input adds nothing.
        for (long bit = 1; bit <= allFlags; bit <<= 1)
            if ((allFlags & bit) != 0)
                flags.add(bit);
        this.selected = selected == null ? 0 : selected;
        subUsers = null;
    }

    public PermissionAdapter(Context context, ArrayList<SubUser> subUsers) {
        this.context = context;
        this.subUsers = subUsers;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Long getSelectedPermission() {
        return selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox row = new CheckBox(context);
        row.setPadding(32, 32, 32, 32);
        FontHelper.setFont(context, row, FontHelper.FontType.IRANSANS_FANUM);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Cleared before setChecked, because a recycled row still holds the previous row's
        // listener, which would otherwise rewrite the mask for the old bit.
        holder.row.setOnCheckedChangeListener(null);
        if (subUsers != null) {
            holder.subUser = subUsers.get(position);
            holder.row.setText(holder.subUser.getNumber());
            // Removes the box graphic so guest rows show only the number.
            holder.row.setButtonDrawable(null);
        } else {
            long bit = flags.get(position);
            // The bit's position indexes FLAG_NAMES, so bit 4 gives index 2 (the receiver name),
            // while bits 8 and up show their number instead.
            int index = Long.numberOfTrailingZeros(bit);
            holder.row.setText(index < FLAG_NAMES.length ? context.getString(FLAG_NAMES[index]) : String.valueOf(bit));
            holder.row.setChecked((selected & bit) != 0);
            // Each row's lambda keeps its own bit, so unticking bit 2 with selected 7 leaves 5.
            holder.row.setOnCheckedChangeListener((b, checked) -> selected = checked ? selected | bit : selected & ~bit);
        }
        // The position is read when the click happens, not at bind time, so it follows any moves
        // after binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(holder, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return subUsers != null ? subUsers.size() : flags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox row;
        public SubUser subUser;

        ViewHolder(CheckBox view) {
            super(view);
            row = view;
        }
    }
}
