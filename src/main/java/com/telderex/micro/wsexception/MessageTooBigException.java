/*
 * Checked CodedException whose code is fixed at 1009, with the message supplied by the caller.
 */
package com.telderex.micro.wsexception;

public class MessageTooBigException extends CodedException {

    public MessageTooBigException(String message) {
        super(1009, message);
    }

}
