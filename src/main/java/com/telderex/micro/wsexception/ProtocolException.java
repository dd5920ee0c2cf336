/*
 * Checked CodedException fixed at code 1002, the same code BadProtocolException uses. The message
 * is optional; the no-argument form leaves it unset.
 */
package com.telderex.micro.wsexception;

public class ProtocolException extends CodedException {

    /**
     * 默认构造器，message为null
     */
    public ProtocolException() {
        super(1002);
    }

    /**
     * 提供message的构造器
     * @param message message
     */
    public ProtocolException(String message) {
        super(1002, message);
    }

}
