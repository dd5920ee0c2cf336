/*
 * Receives the outcome of an asynchronous request: parsed data or an error text.
 */
package com.branefen.baselibs.network;

public abstract class DataCallback<T> {
    public abstract void callbackSuccess(T data);

    public abstract void callbackError(String error);
}
