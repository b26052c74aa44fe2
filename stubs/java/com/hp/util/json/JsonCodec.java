package com.hp.util.json;

/**
 * Controller API stand-in: encodes one type under its root names. An object is written
 * field by field, each member named as its field; see {@link JSON}.
 */
public class JsonCodec<T> {

    private final Class<T> type;
    private final String root;
    private final String roots;

    public JsonCodec(Class<T> type, String root, String roots) {
        this.type = type;
        this.root = root;
        this.roots = roots;
    }

    public Class<T> type() {
        return type;
    }

    /** The member that holds one object. */
    public String root() {
        return root;
    }

    /** The member that holds a list. */
    public String roots() {
        return roots;
    }
}
