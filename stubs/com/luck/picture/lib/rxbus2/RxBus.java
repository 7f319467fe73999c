package com.luck.picture.lib.rxbus2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Stand-in for PictureSelector's RxBus (not served): getDefault, register(subscriber), unregister(subscriber). It keeps the registered subscribers; isRegistered lets a test
 * see them, as nothing is posted through it here.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final Set<Object> subscribers = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }
}
