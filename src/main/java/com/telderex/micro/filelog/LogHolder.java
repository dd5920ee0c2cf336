/*
 * Holds one shared LogBuffer, created when the class is first loaded.
 */
package com.telderex.micro.filelog;

public final class LogHolder {

    public static LogBuffer buffer = new LogBuffer();
}
