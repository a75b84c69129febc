/*
 * Calls that exist only from Android 8 (API 26) on: starting a foreground service and building a
 * vibration effect. Callers check the API level first.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.O)
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void startForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static VibrationEffect createVibrationEffect(int amplitude, long durationMs) {
        return VibrationEffect.createOneShot(durationMs, amplitude);
    }
}
