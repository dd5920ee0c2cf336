package com.telderex.micro.wsexception;

/**
 * 内部错误异常
 */
public class InternalErrorException extends RuntimeException {

}
