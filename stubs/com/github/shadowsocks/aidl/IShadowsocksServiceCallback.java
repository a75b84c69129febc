// Stand-in for Shadowsocks' AIDL callback (com.github.shadowsocks.aidl.IShadowsocksServiceCallback),
// in-process only. state: 1 connecting, 2 connected, 4 stopped (BaseService.State order).
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksServiceCallback extends IInterface {

    void stateChanged(int state, String profileName, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IShadowsocksServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
