/*
 * Reads the Samsung device-ID service's OAID through one raw binder transaction and builds the
 * explicit Intent for that service. The constructor passes the name "Samsung" to DeviceIdProvider.
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 三星OAID获得具体实现
 *
 * <p>
 * 服务名称： com.samsung.android.deviceidservice.DeviceIdService
 * 服务包名：com.samsung.android.deviceidservice
 */
public final class SamsungOaidImpl extends DeviceIdProvider {

    public SamsungOaidImpl(Context context) {
        super(context, "Samsung");
    }

    @Override
    public String readOaid(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String id = "";
        try {
            data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
            service.transact(1, data, reply, 0);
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
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }
}
