/*
 * One object that implements five callback interfaces for DashboardFragment: the one-plus pulse
 * animation, a permission result, the ad reward, the in-app review lookup and the switch back to
 * the free tier. Each method reads or changes fragment fields directly. It therefore assumes the
 * fragment's preferences, repository, services and review manager are already set when a callback
 * fires.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.view.CircleTimerView;
import com.wg.WireGuardVpnService;

/**
 * Callback implementations used by {@link DashboardFragment}.
 */
public final class DashboardCallbacks implements CircleTimerView.OnePlusAnimator,
                ActivityResultCallback<Boolean>,
                OnUserEarnedRewardListener,
                OnCompleteListener<ReviewInfo>,
                ErrorProDialog.FreeVersionListener {

        public final DashboardFragment fragment;

        public DashboardCallbacks(DashboardFragment fragment) {
                this.fragment = fragment;
        }

        // --- CircleTimerView.OnePlusAnimator ---

        @Override
        public void animateOnePlus() {
            // Scales from 1.0 to 1.3 around a pivot at half the width and 40% of the height. With
            // REVERSE and one repeat, it grows for 400 ms and shrinks back for 400 ms, 800 ms in
            // all.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f,
                         1.0f, 1.3f,
                         Animation.RELATIVE_TO_SELF, 0.5f,
                         Animation.RELATIVE_TO_SELF, 0.4f);
             scaleAnimation.setDuration(400);
             scaleAnimation.setRepeatMode(Animation.REVERSE);
             scaleAnimation.setRepeatCount(1);

             scaleAnimation.setAnimationListener(new PulseAnimationListener(fragment));

            // The pulse runs only when pro state is 0 and moreTimeButton exists; otherwise the
            // animation is built and never started.
            if (fragment.repository.getProState() == 0) {
                View moreTimeButton = fragment.moreTimeButton;
                if (moreTimeButton != null) {
                    moreTimeButton.startAnimation(scaleAnimation);
                }
            }
        }

        // --- ActivityResultCallback<Boolean> ---

        @Override
        public void onActivityResult(Boolean isGranted) {
            // isGranted is unboxed, so it must not be null. A denial shows nothing.
            if (isGranted) {
                Toast.makeText(fragment.getActivity(), R.string.notification_permission_granted, Toast.LENGTH_LONG)
                        .show();
            }
        }

        // --- OnUserEarnedRewardListener ---

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The reward time is saved under key_ads_time before the protocol check, so it is
            // recorded even when no protocol branch matches.
            fragment.preferences.sharedPreferences.edit()
                    .putLong("key_ads_time", System.currentTimeMillis())
                    .apply();

            // For protocols 0 and 1, the matching bound service is asked for more time through
            // addOneTime. Protocol 2 adds 3600 seconds, one hour, directly to the running
            // WireGuard service and is skipped when there is no instance. Any other value grants
            // only the time stamp.
            int type = fragment.preferences.getProtocolType();
            if (type == 0) {
                try {
                    fragment.openVpnService.addOneTime();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (type == 1) {
                try {
                    fragment.shadowsocksService.addOneTime();
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
            } else if (type == 2) {
            try {
                WireGuardVpnService vpnService = WireGuardVpnService.instance;
                if (vpnService != null) {
                    vpnService.remainingSeconds += 3600;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
                }
        }

        // --- OnCompleteListener<ReviewInfo> ---

        @Override
        public void onComplete(Task<ReviewInfo> task) {
            if (task.isSuccessful()) {
                // The review info is stored on the fragment before the flow is launched. Both
                // completion and failure of the flow are ignored, and an unsuccessful lookup does
                // nothing.
                fragment.reviewInfo = task.getResult();

                fragment.reviewManager.launchReviewFlow(fragment.getActivity(), fragment.reviewInfo)
                        .addOnCompleteListener(task1 -> {
                        })
                        .addOnFailureListener(e -> {
                        });

            }
        }

        @Override
        public void onFreeVersion() {
            // Pro state is reset to 0 and key_pro_id is cleared before the restart, so the splash
            // screen starts from the free state.
            fragment.repository.setProState(0);
            fragment.preferences.sharedPreferences.edit().putString("key_pro_id", null).apply();

            // The restart happens only while the fragment is added, and fragment.context must be
            // an Activity for the finish call.
            if (fragment.isAdded()) {
                fragment.startActivity(new Intent(fragment.context, SplashActivity.class));
                ((Activity) fragment.context).finish();
            }
        }
    }
