// Stand-in for the callback binder interface of the bridge app com.ralmevex.ls.bridge (see
// BridgeInterface): the bridge hands each received packet to onReceiveData.
package com.ralmevex.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnInvokeListener extends IInterface {

    void onReceiveData(byte[] data) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, it attaches no descriptor and offers no asInterface.
     */
    abstract class Stub extends Binder implements OnInvokeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
