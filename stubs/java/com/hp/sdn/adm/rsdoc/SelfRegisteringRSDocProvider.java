package com.hp.sdn.adm.rsdoc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller API stand-in: the controller's API-doc registry is not rebuilt; this keeps the
 * name, folder and class loader each provider registers.
 */
public class SelfRegisteringRSDocProvider {

    private static final Map<String, SelfRegisteringRSDocProvider> REGISTERED = new ConcurrentHashMap<>();

    private final String folder;
    private final ClassLoader loader;

    public SelfRegisteringRSDocProvider(String name, String folder, ClassLoader loader) {
        this.folder = folder;
        this.loader = loader;
        REGISTERED.put(name, this);
    }

    /** The provider registered under that name, or null. */
    public static SelfRegisteringRSDocProvider registered(String name) {
        return REGISTERED.get(name);
    }
}
