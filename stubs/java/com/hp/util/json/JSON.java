/*
 * Codec lookup visits the type first, then its superclass and interfaces breadth-first, and asks
 * each registered factory in registration order; the first factory that has a codec decides the
 * root names. Because the factory list is copy-on-write, factories can be registered or removed
 * while a lookup is iterating over it. The readers parse the whole text with the shared mapper and
 * take the root member. They convert that member to the codec's own type, which may be a
 * supertype, and then cast it to the requested type.
 */
package com.hp.util.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller API stand-in: the controller's JSON codec registry, backed by Jackson.
 * {@code toJson(x)} writes {@code {"root": {...}}} and {@code toJsonList} writes
 * {@code {"roots": [...]}}; the readers take the same shapes from the whole document and ignore
 * other top-level members. Objects are written field by field (null fields left out);
 * malformed text, a missing root or a wrong field type gives {@link JsonCodecException}.
 */
public final class JSON {

    private static final List<JsonFactory> FACTORIES = new CopyOnWriteArrayList<>();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private JSON() {
    }

    public static Iterable<JsonFactory> factories() {
        return FACTORIES;
    }

    public static void registerFactory(JsonFactory factory) {
        FACTORIES.add(factory);
    }

    public static void unregisterFactory(JsonFactory factory) {
        FACTORIES.remove(factory);
    }

    public static String toJson(Object o) {
        return toJson(o, false);
    }

    public static String toJson(Object o, boolean pretty) {
        if (o == null)
            throw new JsonCodecException("Nothing to encode");
        ObjectNode top = MAPPER.createObjectNode();
        top.set(codec(o.getClass()).root(), MAPPER.valueToTree(o));
        return write(top, pretty);
    }

    public static <T> String toJsonList(Collection<T> c, Class<T> type) {
        return toJsonList(c, type, false);
    }

    public static <T> String toJsonList(Collection<T> c, Class<T> type, boolean pretty) {
        ObjectNode top = MAPPER.createObjectNode();
        ArrayNode array = top.putArray(codec(type).roots());
        for (T o : c)
            array.add(MAPPER.<JsonNode>valueToTree(o));
        return write(top, pretty);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        JsonCodec<?> codec = codec(type);
        return decode(member(json, codec.root()), codec, type);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        JsonCodec<?> codec = codec(type);
        JsonNode array = member(json, codec.roots());
        if (!array.isArray())
            throw new JsonCodecException("\"" + codec.roots() + "\" is not a list");
        List<T> list = new ArrayList<>();
        for (JsonNode n : array)
            list.add(decode(n, codec, type));
        return list;
    }

    private static JsonNode member(String json, String name) {
        JsonNode top;
        try {
            top = MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            throw new JsonCodecException("Malformed JSON: " + e.getOriginalMessage());
        }
        if (top == null || !top.has(name))
            throw new JsonCodecException("Missing root \"" + name + "\"");
        return top.get(name);
    }

    private static <T> T decode(JsonNode node, JsonCodec<?> codec, Class<T> type) {
        try {
            return type.cast(MAPPER.treeToValue(node, codec.type()));
        } catch (JsonProcessingException | IllegalArgumentException e) {
            throw new JsonCodecException("Invalid " + codec.root() + ": " + e.getMessage());
        }
    }

    private static String write(JsonNode node, boolean pretty) {
        try {
            return pretty ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(node)
                    : MAPPER.writeValueAsString(node);
        } catch (JsonProcessingException e) {
            throw new JsonCodecException(e.getOriginalMessage());
        }
    }

    /** The codec registered for the type or the nearest of its supertypes. */
    private static JsonCodec<?> codec(Class<?> type) {
        Deque<Class<?>> todo = new ArrayDeque<>();
        todo.add(type);
        while (!todo.isEmpty()) {
            Class<?> c = todo.poll();
            for (JsonFactory f : FACTORIES)
                if (f.hasCodec(c))
                    return f.codec(c);
            if (c.getSuperclass() != null)
                todo.add(c.getSuperclass());
            for (Class<?> i : c.getInterfaces())
                todo.add(i);
        }
        throw new JsonCodecException("No codec for " + type.getName());
    }
}
