// Stand-in for ics-openvpn's service (de.blinkt.openvpn.core.OpenVPNService): no tunnel. It takes the
// config the app hands it and reports CONNECTING, CONNECTED and NOPROCESS to the status callbacks;
// a session lasts one hour (addOneTime adds one) and ends by itself when the time is up.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class OpenVPNService extends VpnService {
    static final long ONE_TIME = 3600;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    String state = "NOPROCESS";
    long timeLeft;

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--timeLeft <= 0) {
                report("NOPROCESS");
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    final IOpenVPNAPIService.Stub api = new IOpenVPNAPIService.Stub() {
        @Override
        public Intent prepareVPNService() {
            return VpnService.prepare(OpenVPNService.this);
        }

        // inlineConfig is ignored, whereas ics-openvpn parses it into a profile and connects with
        // it.
        @Override
        public void startVPN(String inlineConfig) {
            handler.removeCallbacks(tick);
            timeLeft = ONE_TIME;
            report("CONNECTING");
            handler.postDelayed(() -> {
                report("CONNECTED");
                handler.postDelayed(tick, 1000);
            }, 500);
        }

        @Override
        public void disconnect() {
            handler.removeCallbacksAndMessages(null);
            report("NOPROCESS");
        }

        @Override
        public void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException {
            if (!callbacks.contains(callback)) callbacks.add(callback);
            callback.newStatus(null, state, "", "");
        }

        @Override
        public void unregisterStatusCallback(IOpenVPNStatusCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void setForegrounded(boolean foregrounded) {
        }

        @Override
        public void addOneTime() {
            timeLeft += ONE_TIME;
        }

        @Override
        public long getTimeLeft() {
            return "CONNECTED".equals(state) ? timeLeft : 0;
        }
    };

    void report(String newState) {
        state = newState;
        if ("NOPROCESS".equals(newState)) handler.removeCallbacks(tick);
        for (IOpenVPNStatusCallback callback : new ArrayList<>(callbacks)) {
            try {
                callback.newStatus(null, newState, "", "");
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) return super.onBind(intent);
        return api;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "clear_notification": the stand-in posts no notification, so there is nothing to clear.
        return START_NOT_STICKY;
    }
}
