/*
 * Contract NavigationActivity uses for drawer navigation, invite and feedback, connect requests
 * from intents, code activation and the pro purchase. Answers come back through NavigationView.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.base.Presenter;

public interface NavigationPresenter extends Presenter<NavigationView> {
    void onViewResumed(NavigationActivity activity);

    void connect(String action);

    void requestActivationAttempts();

    void activateCode(String code);

    void onInviteClicked();

    void onFeedbackClicked();

    void openDashboard();

    void openServerList();

    void openHistory();

    void openRemoveAd();

    void openSettings();

    void openFilter();

    void openFaq();

    void openPro();

    void openPurchase();
}
