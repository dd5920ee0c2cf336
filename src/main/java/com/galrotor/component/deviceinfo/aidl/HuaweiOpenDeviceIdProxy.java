/*
 * Wraps a raw IBinder as an IInterface. Its one call sends transaction code 1 under the com.uodis
 * interface token and turns the reply into a boolean.
 */
package com.galrotor.component.deviceinfo.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class HuaweiOpenDeviceIdProxy implements IInterface {
    public final IBinder binder;


    public HuaweiOpenDeviceIdProxy(IBinder impl) {
        this.binder = impl;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * Returns true only when the reply's int is 0. A nonzero int, or any Throwable from the
     * transaction or the reply, gives false, and both parcels are recycled in every case.
     */
    public boolean isTrackingEnabled() {
        boolean enabled = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            int ret = reply.readInt();
            if (ret != 0) {
                enabled = false;
            }

            result = enabled;
        } catch (Throwable e) {
            result = false;
        } finally {
            data.recycle();
            reply.recycle();
        }

        return result;
    }
}
