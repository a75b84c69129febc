// Stand-in for ics-openvpn's AIDL status callback (de.blinkt.openvpn.api.IOpenVPNStatusCallback),
// in-process only: Stub.asBinder returns the Stub itself.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNStatusCallback extends IInterface {

    /** state is an OpenVPN management state: CONNECTING, CONNECTED, NOPROCESS... */
    void newStatus(String uuid, String state, String message, String level) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
