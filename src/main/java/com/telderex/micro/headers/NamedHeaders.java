/*
 * Headers that also carry a name of their own.
 */
package com.telderex.micro.headers;

public interface NamedHeaders extends Headers
{

    String getName();
}
