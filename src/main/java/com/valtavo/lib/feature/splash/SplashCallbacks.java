/*
 * One callback object that maps many listener interfaces onto the splash activity's startup steps.
 * Remote config, billing and consent results each end either in onStepCompleted for their step
 * (CONFIG, BILLING, ADS) or in continuePreparing, which lets the activity move on. Most failures
 * are logged, stored or shown, yet still finish their step so startup can continue. Every callback
 * except onApplyWindowInsets casts the stored object to SplashActivity, while onApplyWindowInsets
 * casts it to View. So one instance serves only one of these roles, chosen by what is passed to
 * the constructor.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.util.MultiCallback;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;

import kotlin.Triple;

public final class SplashCallbacks
        implements RemoteConfigHelper.RemoteConfigHelperCompleteListener, RemoteConfigHelper.RemoteConfigHelperFailureListener,
        BillingClientHelper.ProListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, Consumer, ManualActivationDialogTV.ManualListener, ManualActivationDialog.ManualListener,
        ErrorAppDialog.ManualSettingsListener, ErrorAppDialog.RestartListener,
        BillingClientHelper.SkuDetailsListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, OnApplyWindowInsetsListener {

    /**
     * Typed as KeyEvent.Callback so that both an activity and a View fit; each method casts it to
     * what it needs, and the wrong type throws ClassCastException.
     */
    public final KeyEvent.Callback activity;

    public SplashCallbacks(KeyEvent.Callback activity) {
        this.activity = activity;
    }

    /**
     * A successful load resets the retry counter, stores the launch value and resumes preparation
     * directly instead of reporting a CONFIG step.
     */
    public void onConfigLoaded(String lastLaunch) {
        SplashActivity a = (SplashActivity) activity;
        a.configRetries = 0;
        a.preferences.setLastLaunch(lastLaunch);
        a.continuePreparing();
    }

    public void onConfigFailed(String lastLaunch, Throwable error) {
        SplashActivity a = (SplashActivity) activity;
        // Only a non-empty value is stored; a null lastLaunch would throw here before the step is
        // reported.
        if (!lastLaunch.isEmpty())
            a.preferences.setFailedLaunch(lastLaunch);
        // The CONFIG step is reported complete even on failure, carrying the error with it.
        a.onStepCompleted(SplashActivity.PreparingSteps.CONFIG, error);
    }

    @Override
    public void onRestart() {
        SplashActivity a = (SplashActivity) activity;
        a.continuePreparing();
    }

    /**
     * A code that the TV dialog received or that was typed there points the API at a new address;
     * loading starts again with the retry count reset, as in the phone dialog.
     */
    @Override
    public void onActivated(String url) {
        SplashActivity a = (SplashActivity) activity;
        a.retryCount = 0;
        a.preferences.setApiUrl(url);
        a.startLoading();
    }

    @Override
    public void onManualSettings() {
        SplashActivity a = (SplashActivity) activity;
        a.showManualActivation();
    }

    public void onConfigError(Throwable error) {
        SplashActivity a = (SplashActivity) activity;
        a.onStepCompleted(SplashActivity.PreparingSteps.CONFIG, error);
    }

    @Override
    public void onSkuDetails(LinkedHashMap prices, LinkedHashMap amounts) {
        SplashActivity a = (SplashActivity) activity;
        if (prices != null) {
            try {
                // A missing key stores null; a non-String value throws ClassCastException, which
                // is caught and printed, leaving App.preconWifi at its earlier value.
                App.preconWifi = (String) prices.get(a.getResources().getString(R.string.key_precon_wifi));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProStatus(boolean isPro, Triple buildProPrice, Throwable errorPro) {
        SplashActivity a = (SplashActivity) activity;
        // A null price leaves the previously stored App.buildProPrice untouched.
        if (null != buildProPrice) App.buildProPrice = buildProPrice;
        // Pro status can only be raised here: once proActive is true, a later false result neither
        // clears it nor rewrites the stored status.
        if (!a.proActive) {
            a.proActive = isPro;
            a.preferences.setProStatus(isPro ? 1 : 0);
        }
        // Without an error the BILLING step completes at once; with one, it completes only when
        // the user picks the free version in the dialog, through FreeVersionCallback.
        if (null == errorPro) a.onStepCompleted(SplashActivity.PreparingSteps.BILLING, null);
        else try {
            ErrorProDialog dialog = new ErrorProDialog(a, a.settingsManager, 3);
            dialog.freeVersionListener = new FreeVersionCallback(a, errorPro);
            dialog.contactSupportListener = new MultiCallback(19);
            // The dialog is not shown on a finishing activity, so this path then reports no
            // BILLING step.
            if (!a.isFinishing()) dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        SplashActivity a = (SplashActivity) activity;
        Log.w("SplashActivity", formError.getErrorCode() + ": " + formError.getMessage());
        // A consent lookup failure is logged and the ADS step finishes without initializing ads,
        // so startup goes on.
        a.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        SplashActivity a = (SplashActivity) activity;
        ConsentFormListener listener = new ConsentFormListener(a);
        ConsentInformation consentHelper = UserMessagingPlatform.getConsentInformation(a);
        // When ads may already be requested, the dismissal listener is called directly with no
        // error, taking the same path as a dismissed form.
        if (consentHelper.canRequestAds()) {
            listener.onConsentFormDismissed(null);
        } else {
            // Loads the consent form and shows it when it is required
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(a, listener);
        }
    }

    @Override
    public void accept(Object object) {
        SplashActivity a = (SplashActivity) activity;
        Throwable throwable = (Throwable) object;
        throwable.printStackTrace();
        // Errors from the settings stream are printed and shown as a short toast; no step is
        // completed here.
        Toast.makeText(a, "Code: get settings error 3" + " \n" + a.getString(R.string.something_went), Toast.LENGTH_SHORT).show();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        View layoutContainer = (View) activity;

        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only top and bottom padding come from the insets; left and right padding are kept as
        // they were.
        if (layoutContainer != null)
            layoutContainer.setPadding(layoutContainer.getPaddingLeft(), insets.top, layoutContainer.getPaddingRight(), insets.bottom);

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
