/*
 * Shows a subscription banner screen that offers a purchase, a status line and a link. On creation
 * it sets up a billing helper with four product IDs. It also subscribes to the repository's
 * server-list stream on the io scheduler and delivers results on the main thread. That
 * subscription is held in a CompositeDisposable that onDestroy disposes. Clicks choose between
 * closing, buying or opening a link, and buying depends on the repository's current subscription
 * status.
 */
package com.valtavo.lib.feature.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import banner.actions.BannerBillingListener;
import banner.actions.BannerFilterFunction;

import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.MultiDialogClickListener;
import com.valtavo.lib.util.InsetsCodeListener;
import com.valtavo.lib.util.LocaleHelper;
import com.valtavo.lib.util.MultiCallback;
import com.valtavo.lib.util.ViewUtils;

import dagger.android.AndroidInjection;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

public class BannerActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Also used as the fallback server count when none is saved.
	 */
	public static final int DEFAULT_STATE = 0;
	public Repository repository;
	public TextView statusText;
	public TextView linkText;
	public TextView descriptionText;
	public TextView footerText;
	public FrameLayout actionContainer;
	/**
	 * Holds the subscription made in onCreate so that onDestroy can cancel it.
	 */
	public final CompositeDisposable disposables = new CompositeDisposable();
	public BillingClientHelper billingHelper;

	@Override
	public final void attachBaseContext(Context newBase) {
		boolean useEnglish;
		try {
			// The saved "key_eng" flag picks English. Any failure reading preferences falls back
			// to the unchanged context.
			useEnglish = new SettingPreferences(newBase,new Gson()).prefs.getBoolean("key_eng", false);
		} catch (Exception ignore) {
			useEnglish = false;
		}

		if (useEnglish) {
			super.attachBaseContext(LocaleHelper.applyEnglishLocale(newBase));
		}else {
			super.attachBaseContext(newBase);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			this.billingHelper.getClass();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.banner_close) {
			finish();
			return;
		}else if (id == R.id.banner_buy_container) {
			// Status 1 shows a message instead of buying. Any other status launches the purchase
			// flow for the first product ID string.
			if (this.repository.getProState() == 1) {
				// On API level 25 only, the message goes through ToastCompat. Every other level
				// uses the platform Toast.
				if (Build.VERSION.SDK_INT == 25) {
					ToastCompat.makeText(this, getString(2132017427), 0).show();
				} else {
					Toast.makeText(this, getString(2132017427), 0).show();
				}
			} else {
				this.billingHelper.launchPurchaseFlow(this, getResources().getString(2132017677));
			}
		}else if (id == R.id.banner_link_text) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_link)));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, getString(R.string.no_browser_found), Toast.LENGTH_LONG).show();
			}
		}
	}




	@Override
	public final void onCreate(Bundle bundle) {
		// Fills repository and other injected fields. The rest of onCreate and onClick read
		// repository, so this must run first.
		AndroidInjection.inject(this);
		super.onCreate(bundle);
		setContentView(R.layout.activity_banner);
		this.statusText = findViewById(R.id.banner_status_text);
		this.linkText = findViewById(R.id.banner_link_text);
		this.descriptionText = findViewById(R.id.banner_description_text);
		this.footerText = findViewById(R.id.banner_footer_text);
		// LinkMovementMethod makes links inside the text clickable.
		this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
		findViewById(R.id.banner_close).setOnClickListener(new MultiDialogClickListener(this,3));
		this.actionContainer = findViewById(R.id.banner_buy_container);
		this.actionContainer.setOnClickListener(new MultiDialogClickListener(this,3));
		BannerBillingListener billingListener = new BannerBillingListener(this);
		BannerBillingListener billingCallback = new BannerBillingListener(this);
		ArrayList productIds = new ArrayList();
		// If reading any of the four strings throws, the list keeps those already added and
		// billing still starts with the shorter list.
		try {
			productIds.add(getResources().getString(R.string.product_id));
			productIds.add(getResources().getString(R.string.product_id_1));
			productIds.add(getResources().getString(R.string.product_id_2));
			productIds.add(getResources().getString(R.string.product_id_3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.billingHelper = new BillingClientHelper(this, billingListener, billingCallback, productIds);
		Preferences preferences = new Preferences(this);
		// The boolean argument is true when no subscription status has been saved yet, because
		// getInt falls back to 0.
		Flowable source = this.repository.loadServers(preferences.prefs.getInt("key_subscription_status_new", 0) == 0).onErrorResumeNext(new MultiCallback(28));
		FlowableMap mapped = new FlowableMap<>(source, new MultiCallback(29));
		FlowableFilter filtered = new FlowableFilter<>(mapped, new BannerFilterFunction(0));
		// Work on the io scheduler, deliver results on the main thread
		Scheduler ioScheduler = Schedulers.io();
		ObjectHelper.requireNonNull(ioScheduler, "scheduler is null");
		FlowableSubscribeOn subscribedOn = new FlowableSubscribeOn<>(filtered, ioScheduler, true);
		Scheduler mainScheduler = AndroidSchedulers.mainThread();
		// Flowable.bufferSize() becomes the observeOn buffer size and must be positive.
		int bufferSize = Flowable.bufferSize();
		ObjectHelper.verifyPositive(bufferSize, "bufferSize");
		Flowable observed = RxJavaPlugins.onAssembly(new FlowableObserveOn<>(subscribedOn, mainScheduler, false, bufferSize));
		// Items go to a BannerBillingListener, errors go to BannerFilterFunction(1), and
		// completion uses Functions.EMPTY_ACTION.
		LambdaSubscriber subscriber = new LambdaSubscriber<>(new BannerBillingListener(this), new BannerFilterFunction(1), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
		observed.subscribe(subscriber);
		// Registering the subscriber is what lets onDestroy stop delivery to a finished activity.
		this.disposables.add(subscriber);
		// Example: with 12 saved servers, the format string receives 12. With none saved, it
		// receives 0.
		this.statusText.setText(String.format(getString(R.string.banner_status), new SettingPreferences(this,new Gson()).prefs.getInt("key_servers_count", DEFAULT_STATE)));
		int orientation = getResources().getConfiguration().orientation;
		View spacerView = findViewById(R.id.status_bar_spacer);
		// In landscape the spacer, if present, is given the status bar height.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && spacerView != null) {
			spacerView.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// From API 35 the window draws behind the system bars. The content view's inset
			// handling is then set through ViewCompat.setOnApplyWindowInsetsListener with an InsetsCodeListener built around insetView.
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			View contentView = findViewById(android.R.id.content);
			View insetView = findViewById(R.id.banner_inset_view);
			InsetsCodeListener insetsListener = new InsetsCodeListener(insetView,25);
			ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsListener);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The checks make disposal happen at most once.
		if (this.disposables != null && !this.disposables.isDisposed()) {
			this.disposables.dispose();
		}
	}
}
