/*
 * Case-insensitive header map that also holds a public value field.
 */
package com.telderex.micro.headers;

public class ValuedHeaders extends HeaderMap implements ValueHeaderSet {


    public String value;

    @Override
    public String getValue() {
        return value;
    }
}
