/*
 * Runs after the remove-ads screen opened from ProSelectedDialog has laid out: highlights the
 * given plan.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

import com.valtavo.lib.feature.removead.RemoveAdFragment;

public final class PlanHighlightTask implements Runnable {
    public final RemoveAdFragment fragment;
    public final int plan;

    public PlanHighlightTask(RemoveAdFragment fragment, int plan) {
        this.fragment = fragment;
        this.plan = plan;
    }

    @Override
    public final void run() {
        View view = fragment.getView();
        if (view != null) RemoveAdFragment.highlightSelectedPlan(view, plan);
    }
}
