/*
 * Declares an empty callback type with no methods to implement.
 */
package com.telderex.micro.download2;

public interface DownloadCallback {
}
