/*
 * Shows the stored connection history in a list fed by HistoryDao.observeHistory. The query runs
 * on an io thread. Each emission replaces the adapter's items on the main thread and shows or
 * hides the empty text. The subscription lives in loading from onCreateView until onDestroyView
 * disposes it.
 */
package com.valtavo.lib.feature.historylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.pojo.History;
import com.valtavo.lib.feature.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * The connections made, newest first, as HistoryDao stores them.
 */
public class HistoryListFragment extends BaseFragment {

    @Inject
    public HistoryDao historyDao;

    public HistoryListAdapter adapter;
    public TextView emptyText;
    public Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.history_list);
        emptyText = view.findViewById(R.id.history_empty);
        adapter = new HistoryListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loading = historyDao.observeHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // The emitted value is cast to the list type, and the list is swapped in
                    // whole, so notifyDataSetChanged redraws every row.
                    adapter.items = (List<History>) items;
                    adapter.notifyDataSetChanged();
                    // The empty text shows only when the emitted list has no rows, and it hides
                    // again once a later emission has some.
                    emptyText.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> ((Throwable) error).printStackTrace());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here ends the observation, so no emission reaches an adapter or empty text
        // whose view is gone.
        loading.dispose();
    }
}
