/*
 * Wraps a LogSink, throwing NullPointerException at construction when it is null.
 */
package com.telderex.micro.filelog;

public class DelegateHolder {

    public final LogSink target;

    public DelegateHolder(final LogSink target) {
        this.target = Preconditions2.requireNonNull(target);
    }
}
