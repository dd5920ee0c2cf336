package com.telderex.micro.wsexception;

/**
 * 提供错误码的异常类
 */
public class CodedException extends Exception {

    /**
     * Public mutable field; subclasses fix it in their constructors, for example 1002 for protocol
     * errors and 1009 for oversized messages.
     */
    public int code;

    /**
     * 只提供错误码的构造器
     *
     * @param code 错误码
     */
    public CodedException(int code) {
        super();
        this.code = code;
    }

    /**
     * 提供错误码与错误消息的构造器
     *
     * @param code    错误码
     * @param message 错误消息
     */
    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 提供错误码与Throwable的构造器
     *
     * @param code  错误码
     * @param cause Throwable
     */
    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

}
