/*
 * Reads an OAID string from the Asus supplementary-ID service through a raw binder transaction,
 * and builds the explicit Intent that names that service. Both overrides plug into
 * DeviceIdProvider, which the constructor gives the name "Asus".
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 华硕OAID获得具体实现
 */
public final class AsusOaidImpl extends DeviceIdProvider {

    public AsusOaidImpl(Context context) {
        super(context, "Asus");
    }

    @Override
    public String readOaid(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String id = "";
        try {
            data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            service.transact(3, data, reply, 0);
            reply.readException();
            id = reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        if (id == null) {
            id = "";
        }

        return id;
    }

    @Override
    public Intent createServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        return intent;
    }
}
