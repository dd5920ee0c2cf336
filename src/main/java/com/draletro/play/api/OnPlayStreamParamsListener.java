/*
 * Single callback passing updated stream parameters as one string.
 */
package com.draletro.play.api;


public interface OnPlayStreamParamsListener {

    void onParamsUpdate(String streamParams);
}
