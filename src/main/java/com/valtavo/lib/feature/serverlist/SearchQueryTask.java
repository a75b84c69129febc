package com.valtavo.lib.feature.serverlist;

/**
 * Filters the server list by the typed text; NavigationActivity posts it 300 ms after the last
 * change of the toolbar search.
 */
public final class SearchQueryTask implements Runnable {
    public final ServerListFragment fragment;
    public final String query;

    public SearchQueryTask(ServerListFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            fragment.filter(query);
        }
    }
}
