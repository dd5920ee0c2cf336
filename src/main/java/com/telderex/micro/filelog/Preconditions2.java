/*
 * Null check that throws a NullPointerException without a message, otherwise returns its argument
 * for inline use.
 */
package com.telderex.micro.filelog;

public final class Preconditions2 {

    public static <T> T requireNonNull(T o) {
        if (o == null) throw new NullPointerException();
        return o;
    }
}
