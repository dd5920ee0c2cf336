/*
 * Reads the Huawei OAID over a raw binder transaction and builds the explicit Intent for the
 * Huawei ID service. After the read it also asks HuaweiOpenDeviceIdProxy for its boolean on the
 * same binder, but that value only reaches the log.
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.galrotor.component.deviceinfo.aidl.HuaweiOpenDeviceIdProxy;

/**
 * 华为OAID获得具体实现
 *
 * <p>
 * 服务名称： com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService
 * 服务包名：com.huawei.hwid
 * 服务Action：com.uodis.opendevice.OPENIDS_SERVICE
 */
public final class HuaweiOaidImpl extends DeviceIdProvider {

    public HuaweiOaidImpl(Context context) {
        super(context, "Huawei");
    }

    @Override
    public String readOaid(IBinder service) {
        HuaweiOpenDeviceIdProxy boos = new HuaweiOpenDeviceIdProxy(service);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String id = null;
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            service.transact(1, data, reply, 0);
            reply.readException();
            id = reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        // This second transaction runs after the first call's parcels are recycled, because the
        // proxy obtains its own parcels. Its result does not affect the returned id.
        Log.i("DeviceInfo", "Huawei OAID service boos=" + boos.isTrackingEnabled());
        if (id == null) {
            id = "";
        }
        return id;
    }

    @Override
    public Intent createServiceIntent() {
        Intent in = new Intent();
        in.setComponent(new ComponentName("com.huawei.hwid", "com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService"));
        in.setAction("com.uodis.opendevice.OPENIDS_SERVICE");
        return in;
    }


}
