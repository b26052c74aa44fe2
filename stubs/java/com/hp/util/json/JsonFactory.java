package com.hp.util.json;

/** Controller API stand-in: a source of JSON codecs, registered with {@link JSON}. */
public interface JsonFactory {

    boolean hasCodec(Class<?> type);

    /** The codec for exactly this type, or null. */
    <T> JsonCodec<T> codec(Class<T> type);
}
