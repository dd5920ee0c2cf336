package com.telderex.micro.proto;

/**
 * A signalling reply from the LS: the command id and the encoded reply message, in the same wire
 * shape as {@link RequestWrapper}.
 */
public final class ResponseWrapper extends RequestWrapper {
}
