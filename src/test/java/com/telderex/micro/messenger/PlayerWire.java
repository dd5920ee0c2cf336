/*
 * Replaces the static connection in StreamFactory with a dynamic proxy, so tests can see the bytes
 * the code sends to the player without a native stream. install must run before the code under
 * test sends, and remove must run afterwards to restore the earlier value. Both go through swap,
 * which changes the field by reflection and returns what was there before.
 */
package com.telderex.micro.messenger;

import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test wire in place of the native player's stream connection: records every byte[] it is sent. */
public final class PlayerWire {
    /**
     * Holds the connection that install replaced; a second install without a remove in between
     * overwrites it, and the first value is then lost.
     */
    private static Object previous;

    /**
     * Returns the live list of recorded arrays, which fills as the code under test calls the
     * proxy.
     */
    public static List<byte[]> install() throws Exception {
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        Object conn = Proxy.newProxyInstance(StreamConnection.class.getClassLoader(),
                new Class<?>[]{StreamConnection.class}, (proxy, method, args) -> {
                    // Only calls whose first argument is a byte[] are recorded; all other calls
                    // are ignored apart from their return value.
                    if (args != null && args.length > 0 && args[0] instanceof byte[]) {
                        sent.add((byte[]) args[0]);
                    }
                    Class<?> r = method.getReturnType();
                    // A proxy handler that returns null for a primitive return type makes the
                    // proxy throw a NullPointerException, so boolean, int and long each get an
                    // explicit zero value.
                    if (r == boolean.class) {
                        return false;
                    }
                    return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        previous = swap(conn);
        return sent;
    }

    /** Puts the stream connection back as it was, for the tests that run after. */
    public static void remove() throws Exception {
        swap(previous);
    }

    private static Object swap(Object conn) throws Exception {
        // The field is static, which is why get and set are given null as the target.
        Field f = StreamFactory.class.getDeclaredField("connection");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, conn);
        return old;
    }
}
