/*
 * Keeps the VPN status in a foreground notification (id 1235): connected to which server, with a
 * "+1 hour" action, or not connected, with a connect action. Each start refreshes it; the
 * activity stops the service and cancels the notification on disconnect.
 */
package com.valtavo.lib.status;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * Each time the service is started, it builds the notification from the current state and shows it
 * in the foreground. The title is the app name, and the text either names the selected server or
 * says the VPN is disconnected. A tap opens NavigationActivity, and a single action sends it
 * either the refresh-timer or the connect-last intent action. Binding returns no interface.
 */
public class VpnStatusService extends Service {
    public static final int NOTIFICATION_ID = 1235;
    public static final String CHANNEL_ID = "vpn_status";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from Android O on; calling this again on a later start only updates
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.status_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The server is read from preferences on each start, so the text follows the latest
        // selection; with no selected server the name is empty.
        Server server = new SettingPreferences(this, new Gson()).getSelectedServer();
        String text = App.isConnected
                ? getString(R.string.status_connected_to, server == null ? "" : server.getName())
                : getString(R.string.dashboard_status_disconnected);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(activityIntent(null, 0));
        if (App.isConnected) {
            builder.addAction(0, getString(R.string.dashboard_more_time),
                    activityIntent("action_refresh_timer_notification", 1));
        } else {
            builder.addAction(0, getString(R.string.dashboard_connect),
                    activityIntent("action_connect_last_notification", 2));
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until something
        // starts it again.
        startForeground(NOTIFICATION_ID, builder.build());
        return START_NOT_STICKY;
    }

    /**
     * Request codes 0, 1 and 2 keep the three PendingIntents apart, so FLAG_UPDATE_CURRENT on one
     * does not replace another. SINGLE_TOP lets a NavigationActivity already on top receive the
     * intent instead of a new copy being opened.
     */
    PendingIntent activityIntent(String action, int requestCode) {
        Intent intent = new Intent(this, NavigationActivity.class)
                .setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes a bind report onNullBinding, which VpnCheckConnection turns into
        // the end of the splash screen's VPN check.
        return null;
    }
}
