/*
 * Headers backed by a case-insensitive sorted map: lookups ignore case, absent names read as an
 * empty string, and there is never a body.
 */
package com.telderex.micro.headers;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HeaderMap implements Headers {

    public TreeMap<String,String> headers=new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public boolean hasHeader(String name) {
        return headers.containsKey(name);
    }

    @Override
    public String getHeader(String name) {
        String value = headers.get(name);
        return value==null?"":value;
    }


    @Override
    public Iterator<String> headerNames() {
        // Returns a read-only view, so removing through the iterator throws.
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    @Override
    public byte[] getBody() {
        return null;
    }
}
