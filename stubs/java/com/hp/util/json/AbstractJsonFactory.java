package com.hp.util.json;

import java.util.HashMap;
import java.util.Map;

/** Controller API stand-in: a JSON factory holding one codec per type, added by its subclass. */
public abstract class AbstractJsonFactory implements JsonFactory {

    private final Map<Class<?>, JsonCodec<?>> codecs = new HashMap<>();

    protected <T> void add(Class<T> type, String root, String roots) {
        codecs.put(type, new JsonCodec<>(type, root, roots));
    }

    @Override
    public boolean hasCodec(Class<?> type) {
        return codecs.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> JsonCodec<T> codec(Class<T> type) {
        return (JsonCodec<T>) codecs.get(type);
    }
}
