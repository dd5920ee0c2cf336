/*
 * Generic single-method callback with an int code and a typed result.
 */
package com.telderex.sdk;

/**
 * Result of an asynchronous SDK task, such as a frame capture.
 */
public interface TaskCallback<T> {
    void onResult(int code, T result);
}
