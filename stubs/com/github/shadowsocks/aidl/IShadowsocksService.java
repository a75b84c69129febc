// Stand-in for Shadowsocks' AIDL service (com.github.shadowsocks.aidl.IShadowsocksService) as the
// app's fork has it (addOneTime and getTimeLeft are the fork's), in-process only.
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {

    int getState() throws RemoteException;

    void registerCallback(IShadowsocksServiceCallback callback) throws RemoteException;

    void unregisterCallback(IShadowsocksServiceCallback callback) throws RemoteException;

    /** Adds one hour to the running session. */
    void addOneTime() throws RemoteException;

    /** Seconds left in the running session. */
    long getTimeLeft() throws RemoteException;

    abstract class Stub extends Binder implements IShadowsocksService {
        public static IShadowsocksService asInterface(IBinder binder) {
            return binder instanceof IShadowsocksService ? (IShadowsocksService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
