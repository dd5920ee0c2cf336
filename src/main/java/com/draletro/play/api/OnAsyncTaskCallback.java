/*
 * Empty callback interface; it declares no methods for implementers.
 */
package com.draletro.play.api;


public interface OnAsyncTaskCallback {
}
