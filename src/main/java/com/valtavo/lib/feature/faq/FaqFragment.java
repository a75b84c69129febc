/*
 * Builds the FAQ screen. The view is inflated and its list gets a QuestionListAdapter, and then
 * the FAQ at App.baseUrl plus "/faq/en" is fetched on an io thread. The adapter is filled on the
 * main thread. The progress bar hides on either outcome, and a failure shows the error text
 * instead of rows. The subscription is kept in loading until the view is destroyed.
 */
package com.valtavo.lib.feature.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.feature.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Questions and answers from the API's FAQ; a tap on a question shows or hides its answer.
 */
public class FaqFragment extends BaseFragment {

    @Inject
    public ApiService apiService;

    public QuestionListAdapter adapter;
    public Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.faq_list);
        ProgressBar progressBar = view.findViewById(R.id.faq_progress);
        TextView errorText = view.findViewById(R.id.faq_error);
        adapter = new QuestionListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The result is handled on the main thread, because the callbacks touch views.
        loading = apiService.fetchFaqQuestions(App.baseUrl.concat("/faq/en"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questions -> {
                    progressBar.setVisibility(View.GONE);
                    // The adapter's list is replaced whole rather than merged, so every row is
                    // redrawn.
                    adapter.questions = questions;
                    adapter.notifyDataSetChanged();
                }, error -> {
                    error.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a late result from reaching a progress bar, error text or adapter
        // whose view is gone; loading is always set by onCreateView first.
        loading.dispose();
    }
}
