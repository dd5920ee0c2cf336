/*
 * Error callback carrying an error code, a result type and a message.
 */
package com.draletro.play.api;


public interface OnPlayErrorListener {

    void onError(int errcode, int resultType, String msg);
}
