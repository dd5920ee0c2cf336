/*
 * Fetches the OAID from the ZUI device-ID service with a raw binder call and supplies the explicit
 * Intent that binds to it. The constructor passes the name "Lenovo" to DeviceIdProvider.
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 联想 OAID读取的具体实现
 *
 * <p>
 * 服务名称： com.zui.deviceidservice.DeviceidService
 * 服务包名：com.zui.deviceidservice
 *
 */
public final class LenovoOaidImpl extends DeviceIdProvider {

    public LenovoOaidImpl(Context context) {
        super(context, "Lenovo");
    }

    @Override
    public String readOaid(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String id = "";
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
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
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        return intent;
    }
}
