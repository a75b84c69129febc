/*
 * Shows an exit confirmation dialog with an embedded native ad, placed either at the bottom of the
 * screen or centred. The constructor fixes the placement, the paid or free title text, an optional
 * preloaded ad and the listener. onCreate lays out the window and wires the three buttons to
 * CloseAppClickListener instances. It then either shows the preloaded ad at once or starts loading
 * a fresh one while a shimmer placeholder runs. onConfirmClicked reads the not-ask-again checkbox
 * to decide whether to tell the listener to exit, and dismiss clears the dialog reference kept in
 * App.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.util.NativeAdsHelper;

public class CloseAppDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Both boxed flags are unboxed in onCreate, so they must be non-null before the dialog is
     * shown.
     */
    public final Boolean isBottomPlacement;
    public final Boolean isPaidVersion;
    /**
     * Ad loaded ahead of time; when null, onCreate requests a new one from the network instead.
     */
    public final NativeAd nativeAd;

    public final OnCloseAppDialogListener listener;

    public CloseAppDialog(@NonNull Context context, Boolean bottomPlacement, Boolean paidVersion, NativeAd ad, OnCloseAppDialogListener closeListener) {
        super(context);
        isBottomPlacement = bottomPlacement;
        isPaidVersion = paidVersion;
        nativeAd = ad;
        listener = closeListener;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_close_app);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom placement also reveals the not-ask-again checkbox further down; centred placement
        // leaves that checkbox as the layout defines it.
        if (isBottomPlacement) {
            getWindow().getAttributes().gravity = Gravity.BOTTOM;
        } else {
            getWindow().getAttributes().gravity = Gravity.CENTER;
        }

        final TextView titleView = findViewById(R.id.text_exit_title);
        if (isPaidVersion) {
            // Paid builds insert the application name into the formatted question; free builds use
            // the generic question with a question mark appended.
            titleView.setText(String.format(getContext().getString(R.string.all_are_you_sure_exit), getContext().getString(R.string.all_application_name)));
        } else {
            titleView.setText(getContext().getString(R.string.all_are_you_sure) + "?");
        }

        // Each button gets its own CloseAppClickListener holding this dialog, and the integer is
        // the only thing that tells the three clicks apart.
        findViewById(R.id.btn_negative).setOnClickListener(new CloseAppClickListener(this, 0));
        findViewById(R.id.btn_positive).setOnClickListener(new CloseAppClickListener(this, 1));
        findViewById(R.id.btn_close).setOnClickListener(new CloseAppClickListener(this, 2));

        ((ShimmerFrameLayout) findViewById(R.id.shimmer_view_container)).startShimmer();

        setCancelable(true);

        if (isBottomPlacement) {
            findViewById(R.id.check_not_ask_again).setVisibility(View.VISIBLE);
            findViewById(R.id.view_center_placement).setVisibility(View.GONE);
        }
        // A preloaded ad is shown at once, and the early return skips the loader below, so no
        // second request is made.
        if (nativeAd != null) {
            NativeAdsHelper.populateNativeAdView(nativeAd, findViewById(R.id.ad_view));
            findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
            findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getContext().getString(R.string.admob_unit_id_native));
        // When the ad arrives it replaces the shimmer placeholder. No failure listener is set, so
        // if loading fails the shimmer keeps running and the ad layout is never made visible here.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdsHelper.populateNativeAdView(nativeAd, findViewById(R.id.ad_view));
                findViewById(R.id.shimmer_view_container).setVisibility(View.GONE);
                findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
            }
        });
        // Video content in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();
        adLoader.loadAd((new AdRequest.Builder()).build());
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Clears the shared reference in App on every dismissal, whichever path triggered it, so
        // it does not keep pointing at this closed dialog.
        App.closeAppDialog = null;
    }

    public final void onConfirmClicked() {
        // onExit is called only when the checkbox is ticked; the dialog is dismissed in both
        // cases.
        boolean needSkipDialog = ((CheckBox) findViewById(R.id.check_not_ask_again)).isChecked();
        if (needSkipDialog) {
            listener.onExit();
        }
        dismiss();
    }

    public interface OnCloseAppDialogListener {

        void onCancel();

        void onExit();

    }
}
