/*
 * A Throwable that is not an Exception, holding only an integer code with no message or cause.
 */
package com.telderex.micro.wsexception;

public class CodedThrowable extends Throwable {

    public int code;

    public CodedThrowable(int code) {
        this.code = code;
    }

}
