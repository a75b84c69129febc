/*
 * Base for injected fragments that can show a short toast over a blurred copy of the activity's
 * content. applyBlur points a BlurView at the window's content container and clears each frame
 * with the window background. The two toast methods inflate the same layout, blur it, set the text
 * and show it near the bottom. They differ only in taking a string resource ID or a plain string.
 */
package com.valtavo.lib.feature.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.R;

import dagger.android.support.AndroidSupportInjection;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.BlurViewFacade;
import eightbitlab.com.blurview.RenderScriptBlur;

public class BaseFragment extends Fragment {
    /**
     * The blur samples the activity's content view, so the toast shows a blurred version of what
     * lies behind it. The radius and auto-update calls are the last setup steps.
     */
    public static void applyBlur(FragmentActivity activity, Window window, BlurView blurView) {
        View decorView = window.getDecorView();
        ViewGroup contentContainer = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        final BlurViewFacade blurViewFacade = blurView.setupWith(contentContainer);
        blurViewFacade.setFrameClearDrawable(windowBackground);
        blurViewFacade.setBlurAlgorithm(new RenderScriptBlur(activity));
        blurViewFacade.setBlurRadius(16f);
        blurViewFacade.setBlurAutoUpdate(true);
    }

    public void showBlurredToastResource(Activity activity, int messageResId) {
        // Shows nothing when the fragment is not attached to an activity.
        if (getActivity() == null) return;
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the toast, not a view group, owns this view.
        final View blurredView = inflater.inflate(R.layout.layout_blurred_toast, null);
        final BlurView blurView = blurredView.findViewById(R.id.blur_view);
        Window window = activity.getWindow();
        // The activity passed in must be a FragmentActivity, or this cast throws
        // ClassCastException.
        applyBlur((FragmentActivity) activity, window, blurView);
        final TextView blurredTextView = blurredView.findViewById(R.id.blurred_toast_text);
        blurredTextView.setText(messageResId);

        final Toast toast = new Toast(activity);
        toast.setView(blurredView);
        // The 105 dp offset is converted to pixels. At a density of 2.0, that is 210 px above the
        // bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, activity.getResources().getDisplayMetrics()));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same steps as showBlurredToastResource, but it takes literal text and the activity is
     * already typed, so no cast is needed.
     */
    public final void showBlurredToast(FragmentActivity activity, String message) {
        if (getActivity() == null) return;
        final LayoutInflater inflater = getLayoutInflater();
        final View blurredView = inflater.inflate(R.layout.layout_blurred_toast, null);
        final BlurView blurView = blurredView.findViewById(R.id.blur_view);
        Window window = activity.getWindow();
        applyBlur(activity, window, blurView);
        final TextView blurredTextView = blurredView.findViewById(R.id.blurred_toast_text);
        blurredTextView.setText(message);
        final Toast toast = new Toast(activity);
        toast.setView(blurredView);
        toast.setGravity(Gravity.BOTTOM, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, activity.getResources().getDisplayMetrics()));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so injected fields are ready for the rest of the
        // fragment lifecycle.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
