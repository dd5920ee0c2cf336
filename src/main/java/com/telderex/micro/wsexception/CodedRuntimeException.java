/*
 * Unchecked exception that carries an integer code. The no-argument constructor chains to code 0,
 * and neither constructor sets a message or cause.
 */
package com.telderex.micro.wsexception;

/**
 * 提供错误码的运行时异常
 */
public class CodedRuntimeException extends RuntimeException {

    public int code;

    /**
     * 默认构造器，code默认为0
     */
    public CodedRuntimeException() {
        this(0);
    }

    /**
     * 只提供自定义错误码
     *
     * @param code 自定义错误码
     */
    public CodedRuntimeException(int code) {
        super();
        this.code = code;
    }

}
