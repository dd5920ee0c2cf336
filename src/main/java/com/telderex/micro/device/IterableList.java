package com.telderex.micro.device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterable wrapper whose iterator is taken straight from the mutable public list.
 */
public class IterableList<E> implements Iterable<E> {

    public List<E> items = new ArrayList<>();

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }
}
