/*
 * Case-insensitive header map whose name defaults to "*".
 */
package com.telderex.micro.headers;

public class WildcardHeaders extends HeaderMap implements Headers, NamedHeaders {

    public String name="*";

    @Override
    public String getName() {
        return this.name;
    }
}
