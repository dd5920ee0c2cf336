/*
 * Reads the OAID from the MSA ID service by raw binder transaction. The bind Intent names the
 * service, sets an action and carries this app's package name as an extra.
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 中兴OAID获得具体实现
 *
 * <p>
 * 服务名称： com.mdid.msa.service.MsaIdService
 * 服务Action：com.bun.msa.action.bindto.service
 *
 */
public final class ZteOaidImpl extends DeviceIdProvider {

    public ZteOaidImpl(Context context) {
        super(context, "ZTE");
    }

    @Override
    public String readOaid(IBinder service) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String id = "";
        try {
            data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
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
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.setAction("com.bun.msa.action.bindto.service");
        // The extra carries this app's own package name, taken from the context inherited from
        // DeviceIdProvider.
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        return intent;
    }
}
