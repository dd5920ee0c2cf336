/*
 * An empty interface with no methods, implemented by DownloadDao2.
 */
package com.telderex.micro.db;

public interface DownloadStore {
}
