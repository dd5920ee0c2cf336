/*
 * Read-only access to named string headers plus an optional byte body.
 */
package com.telderex.micro.headers;

import java.util.Iterator;

public interface Headers {

    boolean hasHeader(String name);

    String getHeader(String name);

    Iterator<String> headerNames();

     byte [] getBody();
}
