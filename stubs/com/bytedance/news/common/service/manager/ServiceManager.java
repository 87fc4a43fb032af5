// Stand-in for ByteDance's service manager (shipped inside its SDKs, not served): finds the
// implementation of a service interface, here through java.util.ServiceLoader.
package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class ServiceManager {

    private ServiceManager() {
    }

    /** The first registered implementation of the service, or null when none is registered. */
    public static <T> T getService(Class<T> service) {
        Iterator<T> implementations = ServiceLoader.load(service, service.getClassLoader()).iterator();
        return implementations.hasNext() ? implementations.next() : null;
    }
}
