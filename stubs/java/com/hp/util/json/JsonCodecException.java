package com.hp.util.json;

/** Controller API stand-in: JSON text that can't be read or an object that can't be written. */
public class JsonCodecException extends RuntimeException {

    public JsonCodecException(String message) {
        super(message);
    }
}
