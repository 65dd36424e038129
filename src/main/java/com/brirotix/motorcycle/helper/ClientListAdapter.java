/*
 * Lists the user's clients in a RecyclerView whose rows are plain TextViews built in code, each
 * showing one ClientItem's description. The list is held by reference, not copied, so a change to
 * it shows only after the adapter is notified. Row clicks go to the listener set through
 * setOnItemClickListener.
 */
package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.UserInfoActivity;

import java.util.ArrayList;

/** The user's logged-in clients (phones): one row per client with its description. */
public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.ClientViewHolder> {
    private final Context context;
    private final ArrayList<UserInfoActivity.ClientItem> clients;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(ClientViewHolder holder, int position);
    }

    public ClientListAdapter(Context context, ArrayList<UserInfoActivity.ClientItem> clients) {
        this.context = context;
        this.clients = clients;
    }

    /**
     * Can be set or changed after rows are bound, because the click handler reads this field at
     * click time. A null listener makes clicks do nothing.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // setPadding takes pixels, so the 32-pixel padding looks smaller on denser screens.
        row.setPadding(32, 32, 32, 32);
        FontHelper.setFont(context, row, FontHelper.FontType.IRANSANS_FANUM);
        return new ClientViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, int position) {
        holder.description.setText(clients.get(position).description);
        // The position is taken at click time through getAdapterPosition, so it follows later
        // inserts and removals. It can be NO_POSITION (-1) while an update is pending.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(holder, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    public static class ClientViewHolder extends RecyclerView.ViewHolder {
        public final TextView description;

        ClientViewHolder(TextView view) {
            super(view);
            description = view;
        }
    }
}
