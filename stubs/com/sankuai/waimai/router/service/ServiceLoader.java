// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: service lookup.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.core.Debugger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementations put under one interface, each by key. Instances come from the class's
 * static {@link RouterProvider} method or its no-arg constructor; a singleton's instance is made
 * once and shared.
 */
public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();

    private final Map<String, Class<?>> implementations = new LinkedHashMap<>();
    private final Map<String, Boolean> singleton = new HashMap<>();

    public static synchronized void put(Class interfaceClass, String key, Class implementClass,
                                        boolean singleton) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        loader.implementations.put(key, implementClass);
        loader.singleton.put(key, singleton);
    }

    /** The loader of an interface; one with nothing put under it finds nothing. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        return loader == null ? new ServiceLoader<T>() : (ServiceLoader<T>) loader;
    }

    /** The instance for key, or null when nothing is put under it or it cannot be made. */
    public I get(String key) {
        Class<?> implementation;
        boolean shared;
        synchronized (ServiceLoader.class) {
            implementation = implementations.get(key);
            shared = Boolean.TRUE.equals(singleton.get(key));
        }
        return implementation == null ? null : this.<I>create(implementation, shared);
    }

    /** Instances of every implementation in the order they were put; those that fail are left out. */
    public List<I> getAll() {
        List<String> keys;
        synchronized (ServiceLoader.class) {
            keys = new ArrayList<>(implementations.keySet());
        }
        List<I> all = new ArrayList<>();
        for (String key : keys) {
            I instance = get(key);
            if (instance != null) {
                all.add(instance);
            }
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private <T> T create(Class<?> implementation, boolean shared) {
        try {
            if (shared) {
                synchronized (SINGLETONS) {
                    Object instance = SINGLETONS.get(implementation);
                    if (instance == null) {
                        instance = newInstance(implementation);
                        SINGLETONS.put(implementation, instance);
                    }
                    return (T) instance;
                }
            }
            return (T) newInstance(implementation);
        } catch (Exception e) {
            Debugger.e("cannot create service " + implementation.getName(), e);
            return null;
        }
    }

    private static Object newInstance(Class<?> implementation) throws Exception {
        for (Method method : implementation.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RouterProvider.class)
                    && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 0) {
                method.setAccessible(true);
                return method.invoke(null);
            }
        }
        java.lang.reflect.Constructor<?> constructor = implementation.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
