/*
 * What NavigationPresenter asks of the navigation screen: show a screen, share, send feedback, the
 * code activation dialog and its answers. NavigationActivity implements it.
 */
package com.valtavo.lib.feature.naviagation;

import androidx.annotation.Nullable;

import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.feature.base.BaseView;

public interface NavigationView extends BaseView {
    void showDashboard();

    void showServerList();

    void showHistory();

    void showFilter();

    void showRemoveAd();

    void showFaq();

    void showSettings();

    void reloadCurrentFragment();

    void showDelayedInterstitial();

    void setActivationAttempts(int attempts);

    void refreshServerList();

    void showProgress(boolean show);

    void dismissLoadingDialog();

    void shareApp();

    void sendFeedbackEmail();

    void showCodeActivationDialog();

    void showSupportUs();

    void onCodeActivated(@Nullable CodeActivationResponse response);

    void onCodeActivationError(Throwable throwable);

    // The navigation shell has no loading, empty or error state of its own.
    @Override
    default void showLoading() {
    }

    @Override
    default void showEmptyState() {
    }

    @Override
    default void showError() {
    }
}
