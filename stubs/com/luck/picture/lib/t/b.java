package com.luck.picture.lib.t;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Stand-in for PictureSelector's RxBus (not served), under the shortened names its callers use: a() = getDefault,
 * c(subscriber) = register, d(subscriber) = unregister. It keeps the registered subscribers; isRegistered lets a test
 * see them, as nothing is posted through it here.
 */
public class b {
    private static final b DEFAULT = new b();
    private final Set<Object> subscribers = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static b a() {
        return DEFAULT;
    }

    public void c(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void d(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }
}
