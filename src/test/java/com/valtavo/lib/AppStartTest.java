package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the API stand-in on 127.0.0.1, the app's API setting pointed at it,
 * SplashActivity launched as the manifest declares it, the main looper run until the activity it
 * starts is NavigationActivity, which is then created and drawn to target/screens/navigation.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {
    private final ApiStandIn api = new ApiStandIn();

    @Before
    public void startApi() throws Exception {
        api.start();
        new Preferences(RuntimeEnvironment.getApplication()).setApiUrl(api.apiUrl());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    @Test
    public void splashPreparesAndOpensNavigation() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent[] next = new Intent[1];
        assertTrue("NavigationActivity was not started", Waits.idleUntil(() -> {
            next[0] = shadowOf(splash).peekNextStartedActivity();
            return next[0] != null;
        }, 30000));
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, next[0]).setup().get();
        Waits.idleUntil(() -> false, 2000);
        saveScreen(navigation.getWindow(), "navigation.png");
    }

    /** Draws a window (an activity's or a dialog's) at the screen's size to target/screens/name. */
    static Bitmap saveScreen(Window window, String name) throws Exception {
        View decor = window.getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return bitmap;
    }
}
