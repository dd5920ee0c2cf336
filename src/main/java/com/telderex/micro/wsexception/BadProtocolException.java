/*
 * Checked exception with its code fixed at 1002 and a message from the caller, thrown by
 * checkFrameRsv.
 */
package com.telderex.micro.wsexception;

public class BadProtocolException extends CodedException {

    public BadProtocolException(String message) {
        super(1002, message);
    }

}
