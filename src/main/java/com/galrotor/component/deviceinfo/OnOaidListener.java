/*
 * Callback that receives an OAID string once it has been read.
 */
package com.galrotor.component.deviceinfo;

public interface OnOaidListener {
    void onSuccess(String id);
}
