// Stand-in for the maker's cache component (com.cytavel.component.cache), not to be had: keeps values by key and space for the process.
package com.cytavel.component.cache;

import com.cytavel.component.cache.contract.HelloCacheDataSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HelloCache {

    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private HelloCache() {
    }

    public static String getString(String key, HelloCacheDataSpace space, String defaultValue) {
        String value = values.get(space + "/" + key);
        return value != null ? value : defaultValue;
    }

    public static void putString(String key, HelloCacheDataSpace space, String value) {
        if (value == null) {
            values.remove(space + "/" + key);
        } else {
            values.put(space + "/" + key, value);
        }
    }
}
