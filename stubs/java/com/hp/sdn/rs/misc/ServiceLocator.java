package com.hp.sdn.rs.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Controller API stand-in: the registry the REST layer looks services up in. */
public enum ServiceLocator {
    INSTANCE;

    private final Map<Class<?>, CopyOnWriteArrayList<Object>> services = new ConcurrentHashMap<>();

    public <T> void register(Class<T> type, T service, Map<String, Object> properties) {
        services.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(service);
    }

    public <T> void unregister(Class<T> type, T service) {
        CopyOnWriteArrayList<Object> list = services.get(type);
        if (list != null)
            list.remove(service);
    }

    /** The first service registered under the type, or null. */
    public <T> T get(Class<T> type) {
        CopyOnWriteArrayList<Object> list = services.get(type);
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }
}
