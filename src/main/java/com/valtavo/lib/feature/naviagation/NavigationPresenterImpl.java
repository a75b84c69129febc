/*
 * Presenter of NavigationActivity. Drawer choices come back as the matching showX call, invite and
 * feedback as share and e-mail. activateCode sends the code to the API's key/activate and answers
 * with onCodeActivated or onCodeActivationError; every submitted code is counted. openPro offers
 * pro as a code to buy: through Google Play, or on the web for a shared build, which may not buy
 * in Play (RemoveAdFragment.purchase).
 */
package com.valtavo.lib.feature.naviagation;

import android.util.Log;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.CodeBuyDialog;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.feature.base.BasePresenter;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NavigationPresenterImpl extends BasePresenter<NavigationView> implements NavigationPresenter {
    public static final String KEY_ACTIVATION_ATTEMPTS = "key_activation_attempts";

    public final Repository repository;
    public final SettingPreferences settingPreferences;
    /** The resumed activity: the buy dialogs and the Play purchase flow need it. */
    public NavigationActivity activity;
    /** Made when the Play offer opens, so the product details are loaded before the user buys. */
    public BillingClientHelper billingHelper;

    public NavigationPresenterImpl(Repository repository, SettingPreferences settingPreferences) {
        this.repository = repository;
        this.settingPreferences = settingPreferences;
    }

    public final NavigationView getView() {
        return (NavigationView) view;
    }

    @Override
    public void onViewResumed(NavigationActivity activity) {
        this.activity = activity;
    }

    /**
     * The dashboard carries out the request when it resumes; from another screen it is brought
     * back first. On a fresh start (no screen yet) the start fragment is the dashboard anyway.
     */
    @Override
    public void connect(String action) {
        App.connectAction = action;
        if (App.currentScreen != null && !"CONNECTION".equals(App.currentScreen)) {
            getView().showDashboard();
        }
    }

    @Override
    public void requestActivationAttempts() {
        getView().setActivationAttempts(settingPreferences.prefs.getInt(KEY_ACTIVATION_ATTEMPTS, 0));
    }

    /**
     * Only the licence server decides: a refused code comes back as an error and the view shows
     * the server's message.
     */
    @Override
    public void activateCode(String code) {
        int attempts = settingPreferences.prefs.getInt(KEY_ACTIVATION_ATTEMPTS, 0) + 1;
        settingPreferences.prefs.edit().putInt(KEY_ACTIVATION_ATTEMPTS, attempts).apply();
        getView().setActivationAttempts(attempts);
        getView().showProgress(true);
        disposables.add(repository.activateCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    getView().showProgress(false);
                    getView().onCodeActivated(response);
                }, error -> {
                    getView().showProgress(false);
                    getView().onCodeActivationError(error);
                }));
    }

    @Override
    public void onInviteClicked() {
        getView().shareApp();
    }

    @Override
    public void onFeedbackClicked() {
        getView().sendFeedbackEmail();
    }

    @Override
    public void openDashboard() {
        getView().showDashboard();
    }

    @Override
    public void openServerList() {
        getView().showServerList();
    }

    @Override
    public void openHistory() {
        getView().showHistory();
    }

    @Override
    public void openRemoveAd() {
        getView().showRemoveAd();
    }

    @Override
    public void openSettings() {
        getView().showSettings();
    }

    @Override
    public void openFilter() {
        getView().showFilter();
    }

    @Override
    public void openFaq() {
        getView().showFaq();
    }

    @Override
    public void openPro() {
        if (repository.getBuildType() == 1) {
            new CodeBuyDialog(activity).show();
            return;
        }
        if (billingHelper == null) {
            billingHelper = new BillingClientHelper(activity,
                    billingResult -> Log.w("NavigationPresenter", billingResult.getDebugMessage()),
                    billingResult -> Log.w("NavigationPresenter", billingResult.getDebugMessage()),
                    Collections.singletonList(activity.getString(R.string.product_id)));
        }
        CodeBuyGPDialog dialog = new CodeBuyGPDialog(activity);
        dialog.navigationListener = new ActivityCallbacks(activity);
        dialog.show();
    }

    /**
     * The monthly product of the Play offer; a purchase that cannot start is reported to the
     * helper's error callback, as on the remove-ads screen.
     */
    @Override
    public void openPurchase() {
        billingHelper.launchPurchaseFlow(activity, activity.getString(R.string.product_id));
    }
}
