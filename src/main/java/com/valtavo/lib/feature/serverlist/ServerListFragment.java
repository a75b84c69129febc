/*
 * Loads the servers, keeps the last search, and sends a tapped server to the dashboard or to the
 * pro dialog. Every load goes through loadServers, which drops the previous subscription so that
 * only the newest result reaches showServers. showServers stores the list in the adapter and
 * reruns filter with the saved query, so text typed during loading still applies. onCreateView
 * must come first, since the other methods use the views and adapter it creates; onDestroyView
 * cancels pending searches and the current load.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Servers of the chosen protocol, as the repository gives them (stored or freshly loaded, as
 * ListRefreshCallable decides). The toolbar search posts a SearchQueryTask on searchHandler.
 */
public class ServerListFragment extends BaseFragment {

    @Inject
    public Repository repository;

    /**
     * False: back goes to the dashboard through NavigationActivity.showHome.
     */
    public boolean allowBackPress = false;

    /**
     * Bound to the main looper, so queued SearchQueryTasks run on the UI thread, where filter
     * touches views.
     */
    public final Handler searchHandler = new Handler(Looper.getMainLooper());

    public ServerListAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * The normalised text of the last search, trimmed and lower case; empty means no filter.
     */
    public String query = "";
    public Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.server_list);
        progressBar = view.findViewById(R.id.server_list_progress);
        emptyText = view.findViewById(R.id.server_list_empty);
        adapter = new ServerListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The first load is not forced; refreshList is the caller here that passes true.
        loadServers(false);
        return view;
    }

    public void refreshList() {
        loadServers(true);
    }

    public void loadServers(boolean forceLoad) {
        // Disposing the earlier load first means a slower older response cannot overwrite a newer
        // one.
        if (loading != null) {
            loading.dispose();
        }
        // The spinner stays visible until showServers hides it, on success or on failure.
        progressBar.setVisibility(View.VISIBLE);
        loading = repository.loadServers(forceLoad)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(servers -> showServers(servers), error -> {
                    error.printStackTrace();
                    // A failed load shows an empty list, so the spinner clears and the empty
                    // message appears instead.
                    showServers(new ArrayList<>());
                });
    }

    public void showServers(List<Server> servers) {
        // Hidden before filter runs, because filter shows the empty text only while the spinner is
        // gone.
        progressBar.setVisibility(View.GONE);
        adapter.servers = servers;
        filter(query);
    }

    /**
     * Keeps the servers whose name or country contains the text, ignoring case.
     */
    public void filter(String text) {
        // For example, "  Ger " becomes "ger", which matches the country "Germany"; null becomes
        // "", which keeps every server.
        query = text == null ? "" : text.trim().toLowerCase();
        List<Server> shown = new ArrayList<>();
        for (Server server : adapter.servers) {
            // A null name or country fails only its own test instead of throwing.
            if (query.isEmpty()
                    || (server.getName() != null && server.getName().toLowerCase().contains(query))
                    || (server.getCountry() != null && server.getCountry().toLowerCase().contains(query))) {
                shown.add(server);
            }
        }
        adapter.shown = shown;
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(shown.isEmpty() && progressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * A pro server needs pro; a free user gets the pro dialog instead. Any other choice goes back
     * to the dashboard, which picks up App.selectedServer.
     */
    public void selectServer(Server server) {
        NavigationActivity activity = (NavigationActivity) getActivity();
        if (activity == null) return;
        // Anything that is not FREE counts as pro, and only pro state 1 unlocks it. For example, a
        // pro server with state 0 opens the dialog and leaves App.selectedServer unchanged.
        if (server.getStatus() != Status.FREE && repository.getProState() != 1) {
            activity.showProSelectedDialog(server);
            return;
        }
        App.selectedServer = server;
        // Set together with selectedServer, as the rewarded-ad path also does, before the
        // dashboard is shown.
        App.serverChanged = true;
        activity.showDashboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every queued SearchQueryTask, so none runs against the destroyed
        // views.
        searchHandler.removeCallbacksAndMessages(null);
        if (loading != null) {
            loading.dispose();
        }
    }
}
