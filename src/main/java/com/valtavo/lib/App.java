/*
 * The Application: builds the Dagger graph and injects activities, keeps the app-wide state that
 * screens, dialogs and the repository share through static fields, tracks the activity in front,
 * and loads the interstitial and rewarded ads.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.injection.DaggerAppComponent;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import kotlin.Triple;

public class App extends Application implements HasActivityInjector, Application.ActivityLifecycleCallbacks {
    private static App instance;

    @Inject
    public DispatchingAndroidInjector<Activity> activityInjector;

    public AppOpenManager appOpenManager;

    public static String appVersion = "";
    public static Activity currentActivity;
    public static NavigationActivity navigationActivity;
    public static boolean isInForeground;
    public static boolean edgeToEdge;
    /** The screen shown last ("CONNECTION", "SERVER_LIST", ...); null on a fresh start. */
    public static String currentScreen;
    public static boolean freshStart;
    public static boolean wasStopped;
    public static boolean startAdPending;
    public static boolean countBackClicks;

    // Repository state
    /** The API base address without its trailing "/"; Preferences keeps it equal to the stored URL. */
    public static String baseUrl;
    public static byte[] integrityToken;
    public static boolean integrityVerified;
    public static boolean startupListed;
    public static boolean fallbackActive;
    public static boolean settingsLoaded;
    public static boolean listRefreshing;

    // Billing and remote config
    public static Triple buildProPrice;
    public static String skuPrice;
    public static String preconWifi;
    /** A connect request from an intent or the notification ("country", "last", ...); null when none. */
    public static String connectAction;

    // Connection
    public static boolean isConnected;
    public static Server selectedServer;
    public static boolean serverChanged;
    public static Server pendingServer;
    /** The server of the last connect: its three connect arguments, for a reconnect. */
    public static Triple<String, String, String> lastServer = new Triple<>("", "", "");

    // Ads
    public static InterstitialAd interstitialAd;
    public static RewardedAd rewardedAd;
    public static NativeAd nativeAd;
    public static long lastInterstitialTime;
    public static long lastAppOpenTime;
    public static String proDialogText;
    public static boolean waitingForAd;
    public static boolean skipProDialog;
    public static boolean adRewarded;
    public static CloseAppDialog closeAppDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        baseUrl = Preferences.toBaseUrl(new Preferences(this).getServerUrl());
        // The app draws behind the system bars where their light-icon flags exist.
        edgeToEdge = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        registerActivityLifecycleCallbacks(this);
        appOpenManager = new AppOpenManager(this);
        DaggerAppComponent.builder().setApp(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    /** True on a TV: the UI mode says television, or the device has the leanback feature. */
    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /** A QR code stands in for a link where the user cannot open one: on a TV. */
    public static boolean shouldShowQrCode() {
        return isTv();
    }

    public static boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    /** Loads an interstitial into interstitialAd; it is dropped once it has been shown. */
    public static void loadInterstitialAd(Application application) {
        InterstitialAd.load(application, application.getString(R.string.admob_unit_id_interstitial),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        interstitialAd = ad;
                    }
                });
    }

    /** Loads a rewarded ad into rewardedAd, then runs onLoaded; it is dropped once it has been shown. */
    public static void loadRewardedAd(Context context, final Runnable onLoaded) {
        RewardedAd.load(context, context.getString(R.string.admob_unit_id_rewarded),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedAd = null;
                            }
                        });
                        rewardedAd = ad;
                        if (onLoaded != null) onLoaded.run();
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }
}
