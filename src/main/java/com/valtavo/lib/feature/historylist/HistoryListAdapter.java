/*
 * Binds History items to item_history rows, with three text fields per row. The list starts empty,
 * and HistoryListFragment replaces it whole on each update.
 */
package com.valtavo.lib.feature.historylist;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.History;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per connection: server name and country, protocol and the time it was made.
 */
public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.HistoryHolder> {
    public List<History> items = new ArrayList<>();

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        History item = items.get(position);
        holder.name.setText(item.getName());
        // Country and type share one line, joined by a middle dot with a space on each side.
        holder.details.setText(item.getCountry() + " · " + item.getType());
        // Android's DateFormat formats the time as day.month.year and then hours:minutes, with
        // zero-padded fields and a 24-hour clock.
        holder.time.setText(DateFormat.format("dd.MM.yyyy HH:mm", item.getTime()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView details;
        public final TextView time;

        public HistoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.history_name);
            details = itemView.findViewById(R.id.history_details);
            time = itemView.findViewById(R.id.history_time);
        }
    }
}
