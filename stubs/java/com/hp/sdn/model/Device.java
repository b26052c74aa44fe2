package com.hp.sdn.model;

import java.util.List;

/** Controller API stand-in: a device the controller manages, with its facets. */
public class Device {

    private final DeviceId id;
    private final Info info;

    public Device(DeviceId id, Object... facets) {
        this.id = id;
        this.info = new Info(List.of(facets));
    }

    public DeviceId id() {
        return id;
    }

    public Info info() {
        return info;
    }

    /** The facets known of the device. */
    public static class Info {

        private final List<Object> facets;

        Info(List<Object> facets) {
            this.facets = facets;
        }

        /** The facet of that type, or null. */
        public <T> T getFacet(Class<T> type) {
            for (Object f : facets)
                if (type.isInstance(f))
                    return type.cast(f);
            return null;
        }
    }
}
