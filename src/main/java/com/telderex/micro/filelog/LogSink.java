/*
 * Marker interface with no methods; LogEntryFormatter implements it and DelegateHolder holds one.
 */
package com.telderex.micro.filelog;

public interface LogSink {
}
