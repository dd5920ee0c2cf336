/*
 * Restart outcome callback: onSuccess with no data, or onFailed with a message.
 */
package com.draletro.play.api;


public interface OnRestartGameCallBack {

    void onSuccess();

    void onFailed(String msg);
}
