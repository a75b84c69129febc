// Stand-in for Shadowsocks' VPN service (com.github.shadowsocks.bg.VpnService): no tunnel. Started
// with the server's host, port and password it reports connecting, then connected; ACTION_CLOSE
// stops it. A session lasts one hour (addOneTime adds one) and ends by itself when the time is up.
package com.github.shadowsocks.bg;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

import java.util.ArrayList;
import java.util.List;

public class VpnService extends android.net.VpnService {
    public static final String ACTION_CLOSE = "com.github.shadowsocks.CLOSE";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_PORT = "port";
    public static final String EXTRA_PASSWORD = "password";
    public static final int CONNECTING = 1, CONNECTED = 2, STOPPED = 4;
    static final long ONE_TIME = 3600;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<IShadowsocksServiceCallback> callbacks = new ArrayList<>();
    int state = STOPPED;
    long timeLeft;

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--timeLeft <= 0) {
                report(STOPPED);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    final IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public void registerCallback(IShadowsocksServiceCallback callback) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IShadowsocksServiceCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void addOneTime() {
            timeLeft += ONE_TIME;
        }

        @Override
        public long getTimeLeft() {
            return state == CONNECTED ? timeLeft : 0;
        }
    };

    void report(int newState) {
        state = newState;
        if (newState == STOPPED) handler.removeCallbacksAndMessages(null);
        for (IShadowsocksServiceCallback callback : new ArrayList<>(callbacks)) {
            try {
                // Profile name and message are always null in this stub, whereas Shadowsocks' own
                // service passes the running profile's name and, after a failure, an error
                // message.
                callback.stateChanged(newState, null, null);
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLOSE.equals(intent.getAction())) {
            // The stub goes straight to STOPPED (4), whereas Shadowsocks' own service reports
            // Stopping (3) first, so a callback here never sees state 3.
            report(STOPPED);
        } else if (intent != null && intent.getStringExtra(EXTRA_HOST) != null) {
            handler.removeCallbacksAndMessages(null);
            timeLeft = ONE_TIME;
            report(CONNECTING);
            handler.postDelayed(() -> {
                report(CONNECTED);
                handler.postDelayed(tick, 1000);
            }, 500);
        }
        return START_NOT_STICKY;
    }
}
