package com.telderex.micro.filelog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list holder; the list is not synchronized.
 */
public class LogBuffer {

    public final List<Object> items;

    public LogBuffer() {
        // thread-local instance that is never kept
        new ThreadLocal<>();
        items = new ArrayList<>();
    }
}
