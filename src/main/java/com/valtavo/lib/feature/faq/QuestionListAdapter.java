/*
 * Binds FaqQuestion items to item_question rows. The list starts empty, and FaqFragment replaces
 * it whole. Each row's answer visibility follows the question's expanded flag, so a toggle only
 * has to change the flag and rebind the row.
 */
package com.valtavo.lib.feature.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.dialog.StarOrFaqClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ rows: the question, and its answer while the question is expanded. StarOrFaqClickListener
 * (mode 1) flips the flag and redraws the row.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionHolder> {
    public List<FaqQuestion> questions = new ArrayList<>();

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        FaqQuestion question = questions.get(position);
        holder.question.setText(question.getQuestion());
        holder.answer.setText(question.getAnswer());
        // GONE rather than INVISIBLE, so a collapsed row takes only the question's height.
        holder.answer.setVisibility(question.isExpanded() ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind with the current position. A recycled row therefore
        // toggles the question it shows now, not the one it held before.
        holder.itemView.setOnClickListener(new StarOrFaqClickListener(position, 1, this));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class QuestionHolder extends RecyclerView.ViewHolder {
        public final TextView question;
        public final TextView answer;

        public QuestionHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.faq_question);
            answer = itemView.findViewById(R.id.faq_answer);
        }
    }
}
