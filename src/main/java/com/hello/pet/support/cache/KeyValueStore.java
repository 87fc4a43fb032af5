/*
 * Stores string values in one private SharedPreferences file through a single shared instance.
 * init must run before put, get or remove, because they all read the context it sets, which would
 * otherwise be null.
 */
package com.hello.pet.support.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStore {
    /**
     * The private constructor makes this field, or its alias cacheStore, the only way in.
     */
    public static final KeyValueStore INSTANCE = new KeyValueStore();
    /** The same store, as the user centre's caches name it. */
    public static final KeyValueStore cacheStore = INSTANCE;

    /**
     * Changing this name makes the store use a different preferences file, which starts out empty.
     */
    private static final String PREFS_NAME = "pet_app_gloal_cache";
    private Context context;

    private KeyValueStore() {
    }

    public void init(Context appContext) {
        // Only the application context is kept, so no Activity is held by this static instance.
        this.context = appContext.getApplicationContext();
    }

    public void put(final String key, final String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        editor.apply();
    }

    public String get(final String key, final String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public void remove(final String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Clears a prompt's stored count, so that it reads as none again.
     */
    public void clearPrompt(final String key) {
        // After removal, get returns whatever default the caller passes.
        remove(key);
    }
}
