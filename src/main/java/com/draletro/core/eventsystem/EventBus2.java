/*
 * Keeps, for each subscriber, the set of event classes it has named. The underlying bus delivers
 * to every @Subscribe method of an object, so it is registered once per subscriber and
 * unregistered only when that set becomes empty.
 */
package com.draletro.core.eventsystem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper over the greenrobot EventBus. A subscriber is registered per event class it names; the
 * bus registration is made once per subscriber and dropped when its last event class goes, so
 * registering the same object again (or for a second class) is harmless.
 */
public class EventBus2 {
    private static volatile EventBus2 instance;
    /**
     * Posting an event that has no subscriber is silent: no log line is written and no
     * NoSubscriberEvent is posted.
     */
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).build();
    /**
     * Keyed by the subscriber object's equals and hashCode, and guarded by this instance's
     * monitor.
     */
    private final Map<Object, Set<Class<?>>> subscribers = new HashMap<>();

    public static EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    public static EventBus2 getDefault() {
        return getInstance();
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            synchronized (instance) {
                // Holds the same lock as register and unregister, so no registration changes while
                // the bus is being emptied; the next getInstance() then builds a new bus.
                for (Object subscriber : instance.subscribers.keySet()) {
                    instance.bus.unregister(subscriber);
                }
                instance.subscribers.clear();
            }
            instance = null;
        }
    }

    public synchronized void register(Class<?> eventClass, Object subscriber) {
        Set<Class<?>> classes = subscribers.get(subscriber);
        if (classes == null) {
            classes = new HashSet<>();
            subscribers.put(subscriber, classes);
            // The bus delivers every event type the object subscribes to, so the event class is
            // bookkeeping only and does not filter delivery.
            bus.register(subscriber);
        }
        classes.add(eventClass);
    }

    public synchronized void unregister(Class<?> eventClass, Object subscriber) {
        Set<Class<?>> classes = subscribers.get(subscriber);
        if (classes == null) {
            return;
        }
        classes.remove(eventClass);
        // Removing a class the subscriber never named leaves the set unchanged; the bus
        // registration ends only when no class is left.
        if (classes.isEmpty()) {
            subscribers.remove(subscriber);
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
