// Stand-in for the binder interface of the separate bridge app com.ralmevex.ls.bridge, which this
// machine lacks. In-process only: Stub.asInterface returns the Stub object itself, so a Robolectric
// run can hand a Stub to bindService and the project's send/receive code runs through it.
package com.ralmevex.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface BridgeInterface extends IInterface {

    boolean sendData(byte[] data) throws RemoteException;

    void addListener(OnInvokeListener listener) throws RemoteException;

    void removeListener(OnInvokeListener listener) throws RemoteException;

    abstract class Stub extends Binder implements BridgeInterface {
        private static final String DESCRIPTOR = "com.ralmevex.ls.bridge.BridgeInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeInterface asInterface(IBinder binder) {
            // A binder from another process gives null here, where a generated AIDL asInterface
            // would wrap it in a proxy.
            return binder == null ? null : (BridgeInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
