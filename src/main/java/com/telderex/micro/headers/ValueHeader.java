/*
 * Headers that also expose a single string value.
 */
package com.telderex.micro.headers;

public interface ValueHeader extends Headers {



    String getValue();
}
