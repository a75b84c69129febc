/*
 * The launcher screen. It prepares the app in steps: remote config (CONFIG), then Play Integrity and
 * the billing pro check (BILLING), consent and ads (ADS), and the settings and servers from the API
 * (SETTING). Each step reports to onStepCompleted, which starts the next one. After a short VPN
 * check (VpnCheckConnection) it opens NavigationActivity. A failed SETTING step shows ErrorAppDialog,
 * whose manual settings open the manual activation dialog that can point the app at a new API URL.
 */
package com.valtavo.lib.feature.splash;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.status.VpnStatusService;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public final class SplashActivity extends AppCompatActivity {

    public enum PreparingSteps {
        CONFIG, BILLING, ADS, SETTING
    }

    private static final int MAX_CONFIG_RETRIES = 3;
    /** After this many retries from the error dialog, the app opens with what it has stored. */
    private static final int MAX_RETRIES = 3;
    private static final int STEP_SLOW = 4;
    private static final long SLOW_DELAY = 15000L;
    private static final long VPN_CHECK_TIMEOUT = 1000L;
    private static final int[] STEP_TEXTS = {R.string.splash_step_config, R.string.splash_step_billing,
            R.string.splash_step_ads, R.string.splash_step_settings, R.string.splash_step_slow};

    @Inject
    public Repository repository;
    public Preferences preferences;
    public SettingPreferences settingsManager;
    public ConsentInformation consentInformation;
    public BillingClientHelper billingHelper;
    public SplashCallbacks callbacks;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CompositeDisposable disposables = new CompositeDisposable();
    public TextView statusText;
    public View skipButton;

    public int configRetries;
    public int retryCount;
    public boolean skipRequested;
    public boolean proActive;
    private String lastError;
    private VpnCheckConnection vpnCheck;
    private boolean vpnBound;
    private boolean nextScreenOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = new Preferences(this);
        settingsManager = new SettingPreferences(this, new Gson());
        callbacks = new SplashCallbacks(this);
        statusText = findViewById(R.id.splash_status_text);
        skipButton = findViewById(R.id.splash_skip_button);
        skipButton.setOnClickListener(new SkipClickListener(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            View root = findViewById(R.id.splash_root);
            ViewCompat.setOnApplyWindowInsetsListener(root, new SplashCallbacks(root));
        }
        startLoading();
    }

    /** Runs every step from the start: remote config first. */
    public void startLoading() {
        configRetries = 0;
        showStep(PreparingSteps.CONFIG.ordinal());
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new DelayedStepRunnable(this, STEP_SLOW, 0), SLOW_DELAY);
        fetchConfig();
    }

    private void fetchConfig() {
        try {
            RemoteConfigHelper.fetch(App.appVersion, callbacks, callbacks);
        } catch (Exception e) {
            callbacks.onConfigError(e);
        }
    }

    /** The steps after remote config: Play Integrity, then the billing pro check. */
    public void continuePreparing() {
        showStep(PreparingSteps.BILLING.ordinal());
        disposables.add(repository.checkIntegrity()
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkPro));
    }

    private void checkPro() {
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(getString(R.string.product_id));
        productIds.add(getString(R.string.product_id_1));
        productIds.add(getString(R.string.product_id_2));
        productIds.add(getString(R.string.product_id_3));
        // The answer comes to callbacks.onProStatus, which completes BILLING
        billingHelper = new BillingClientHelper(this, callbacks, callbacks, productIds);
    }

    public void onStepCompleted(PreparingSteps step, Throwable error) {
        if (skipRequested || isFinishing()) return;
        if (step == PreparingSteps.CONFIG) {
            // A failed fetch is tried again a few times, then the config defaults carry on
            if (error != null && configRetries < MAX_CONFIG_RETRIES) {
                configRetries++;
                fetchConfig();
            } else {
                continuePreparing();
            }
        } else if (step == PreparingSteps.BILLING) {
            // With an error the user chose the free version
            showStep(PreparingSteps.ADS.ordinal());
            if (proActive) {
                onStepCompleted(PreparingSteps.ADS, null);
            } else {
                consentInformation = UserMessagingPlatform.getConsentInformation(this);
                consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), callbacks, callbacks);
            }
        } else if (step == PreparingSteps.ADS) {
            showStep(PreparingSteps.SETTING.ordinal());
            disposables.add(repository.updateEverything()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onStepCompleted(PreparingSteps.SETTING, null),
                            e -> onStepCompleted(PreparingSteps.SETTING, e)));
        } else if (error != null) {
            showError(error);
        } else {
            checkVpn();
        }
    }

    /** Consent allows ads: they are loaded from the next message on. */
    public void initAds() {
        handler.post(new AdsStepRunnable(this, 1));
    }

    public void loadAds() {
        App.loadInterstitialAd(getApplication());
        handler.post(new AdsStepRunnable(this, 0));
    }

    public void showStep(int step) {
        statusText.setText(STEP_TEXTS[step]);
        if (step == STEP_SLOW) skipButton.setVisibility(View.VISIBLE);
    }

    private void showError(Throwable error) {
        ErrorAppDialog dialog = new ErrorAppDialog(this, settingsManager);
        ErrorResponse response = RepositoryImpl.parseError(error);
        if (response != null) dialog.errorCode = response.getError();
        else if (error instanceof HttpException) dialog.errorCode = ((HttpException) error).code();
        else dialog.errorMessage = getString(R.string.splash_connection_error);
        lastError = dialog.errorCode != ErrorAppDialog.DEFAULT_VALUE ? "Error #" + dialog.errorCode : String.valueOf(error);
        dialog.restartListener = callbacks;
        dialog.splashCallbacks = callbacks;
        dialog.manualSettingsListener = callbacks;
        if (!isFinishing()) dialog.show();
    }

    /** The error dialog's skip: loading starts again, and after a few tries the app opens anyway. */
    public void retry() {
        retryCount++;
        if (retryCount > MAX_RETRIES) openNextScreen();
        else startLoading();
    }

    public void showManualActivation() {
        if (App.isTv()) {
            ManualActivationDialogTV dialog = new ManualActivationDialogTV(this, 0);
            dialog.splashActivity = this;
            dialog.splashCallbacks = callbacks;
            dialog.activationListener = callbacks;
            dialog.show();
        } else {
            ManualActivationDialog dialog = new ManualActivationDialog(this, 0);
            dialog.splashCallbacks = callbacks;
            dialog.debugEnabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            dialog.extraInfo = lastError;
            dialog.show();
        }
    }

    /** Looks whether the VPN status service runs; every outcome, or the timeout, ends the check. */
    private void checkVpn() {
        vpnCheck = new VpnCheckConnection(this);
        vpnBound = bindService(new Intent(this, VpnStatusService.class), vpnCheck, 0);
        if (vpnBound) handler.postDelayed(new DelayedSplashRunnable(vpnCheck, 1), VPN_CHECK_TIMEOUT);
        else finishVpnCheck();
    }

    public void finishVpnCheck() {
        if (vpnCheck == null) return;
        if (vpnBound) unbindService(vpnCheck);
        vpnBound = false;
        vpnCheck = null;
        // The start ad, for free users when the settings ask for it
        new AdsStepRunnable(this, 2).run();
        openNextScreen();
    }

    public void openNextScreen() {
        if (nextScreenOpened) return;
        nextScreenOpened = true;
        handler.removeCallbacksAndMessages(null);
        // The launch extras ("action", "code") are NavigationActivity's to handle.
        startActivity(new Intent(this, NavigationActivity.class).putExtras(getIntent()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        if (vpnBound) unbindService(vpnCheck);
        vpnBound = false;
    }
}
