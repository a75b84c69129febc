/*
 * Turns the list that ServerListFragment.filter builds into RecyclerView rows and sends row taps
 * back to the fragment. The fragment assigns servers on each load and shown on each filter, then
 * calls notifyDataSetChanged; the adapter itself never modifies either list. Positions index
 * shown, so getItemCount and onBindViewHolder agree only while shown is replaced as a whole, never
 * edited in place.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the server list: name, country, ping and free or pro. servers holds the whole list,
 * shown the rows left after the search.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerHolder> {
    public final ServerListFragment fragment;
    /**
     * Assigned by showServers; filter reads it as the source of every search.
     */
    public List<Server> servers = new ArrayList<>();
    public List<Server> shown = new ArrayList<>();

    public ServerListAdapter(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        return new ServerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerHolder holder, int position) {
        Server server = shown.get(position);
        holder.name.setText(server.getName());
        holder.country.setText(server.getCountry());
        // A ping of 0 means the server has not been pinged yet.
        holder.ping.setText(server.getPing() > 0
                ? holder.itemView.getContext().getString(R.string.server_ping_ms, Math.round(server.getPing()))
                : "");
        // Any status other than FREE gets the pro label.
        holder.status.setText(server.getStatus() == Status.FREE ? R.string.server_free : R.string.server_pro);
        // A new listener on each bind captures this row's server, so a recycled holder never
        // selects the server it showed before.
        holder.itemView.setOnClickListener(v -> fragment.selectServer(server));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public static class ServerHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView country;
        public final TextView ping;
        public final TextView status;

        public ServerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.server_name);
            country = itemView.findViewById(R.id.server_country);
            ping = itemView.findViewById(R.id.server_ping);
            status = itemView.findViewById(R.id.server_status);
        }
    }
}
