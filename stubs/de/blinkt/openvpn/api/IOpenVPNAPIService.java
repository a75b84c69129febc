// Stand-in for ics-openvpn's AIDL API (de.blinkt.openvpn.api.IOpenVPNAPIService) as the app's fork
// has it (setForegrounded, addOneTime and getTimeLeft are the fork's), in-process only.
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {

    Intent prepareVPNService() throws RemoteException;

    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    void unregisterStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    void setForegrounded(boolean foregrounded) throws RemoteException;

    /** Adds one hour to the running session. */
    void addOneTime() throws RemoteException;

    /** Seconds left in the running session. */
    long getTimeLeft() throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static IOpenVPNAPIService asInterface(IBinder binder) {
            return binder instanceof IOpenVPNAPIService ? (IOpenVPNAPIService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
