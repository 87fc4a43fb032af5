/*
 * Wraps one named SharedPreferences file behind getters that fall back to defaults and setters
 * that can be chained. It also stores objects two ways: getObject reads JSON strings, while
 * putObject writes Base64-encoded Java serialization that getSerializable reads back. getInstance
 * builds a new wrapper on every call, and the wrappers share only the application context cached
 * from the first non-null context. Without any context a wrapper holds no preferences, and each of
 * its calls does nothing or returns its default.
 */
package com.cytavel.publicbundle.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.publicbundle.json.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 的封装
 *
 */
public class SharedPrefs {
    private static final String DEFAULT_NAME = "CytaVel";
    /**
     * Holds the application context rather than an activity, so keeping it does not keep a screen
     * alive. It is set once and never replaced.
     */
    private static Context appContext;
    private SharedPreferences preferences;

    public static SharedPrefs getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SharedPrefs getDefault(Context context) {
        return getInstance(context);
    }

    /**
     * Example: a first call with an activity caches that activity's application context, and a
     * later call with null reuses it. A null context before any non-null call leaves preferences
     * null.
     */
    public static SharedPrefs getInstance(Context context, String name) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (context == null) {
            context = appContext;
        }
        return new SharedPrefs(context, name);
    }


    private SharedPrefs(Context context, String name) {
        if (context != null) {
            // MODE_PRIVATE keeps the file readable only by this app. A given name always maps to
            // the same file, so separate wrappers see each other's writes.
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public boolean contains(String key) {
        if (preferences != null) {
            return preferences.contains(key);
        }

        return false;
    }

    public SharedPrefs putBoolean2(String key, boolean value) {
        if (preferences != null) {
            // Each setter opens its own editor and calls apply, which updates memory at once and
            // writes to disk in the background. Chained puts are therefore separate writes, not
            // one atomic batch.
            preferences.edit().putBoolean(key, value).apply();
        }
        return this;
    }

    public SharedPrefs putFloat(String key, float value) {
        if (preferences != null) {
            preferences.edit().putFloat(key, value).apply();
        }
        return this;
    }

    public SharedPrefs putString2(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
        return this;
    }


    public SharedPrefs putInt2(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
        return this;
    }

    public SharedPrefs putLong2(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
        return this;
    }

    /**
     * The unsuffixed setters only forward to the setters ending in 2, which hold the write logic.
     */
    public SharedPrefs putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public SharedPrefs putString(String key, String value) {
        return putString2(key, value);
    }

    public SharedPrefs putInt(String key, int value) {
        return putInt2(key, value);
    }

    public SharedPrefs putLong(String key, long value) {
        return putLong2(key, value);
    }

    public SharedPrefs remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
        return this;
    }

    public boolean getBooleanDefault(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key) {
        return getBooleanDefault(key);
    }

    /**
     * The catch covers a key stored under another type, where SharedPreferences throws
     * ClassCastException; the result is the default value plus a log line.
     */
    public boolean getBoolean(String key, boolean defaultValue) {

        try {
            if (preferences != null) {
                return preferences.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            HLog.log(e.toString());
        }
        return defaultValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String readString(String key) {
        return getString(key);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        try {
            if (preferences != null) {
                return preferences.getString(key, defaultValue);
            }
        } catch (Exception e) {
            HLog.log(e.toString());
        }
        return defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            if (preferences != null) {
                return preferences.getInt(key, defaultValue);
            }
        } catch (Exception e) {
            HLog.log(e.toString());
        }
        return defaultValue;
    }

    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    public float getFloat(String key, float defaultValue) {
        try {
            if (preferences != null) {
                return preferences.getFloat(key, defaultValue);
            }
        } catch (Exception e) {
            HLog.log(e.toString());
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        try {
            if (preferences != null) {
                return preferences.getLong(key, defaultValue);
            }
        } catch (Exception e) {
            HLog.log(e.toString());
        }
        return defaultValue;
    }

    /**
     * Expects a JSON string under the key. A missing key returns null without calling the parser.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);

        if (json == null) {
            return null;
        }

        return JsonParser.fromJson(json, clazz);
    }

    /**
     * Has the same effect as remove, but returns nothing, so it cannot be chained.
     */
    public void delete(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    public void clear2() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    /**
     * Removes every key in this named file only; files opened under other names are untouched.
     */
    public void clear() {
        clear2();
    }

    /**
     * obj must implement Serializable, and so must everything it references. Otherwise writeObject
     * throws, the exception is printed and nothing is stored.
     */
    public <T> void putObject(String key, T obj) {
        if (preferences == null) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            // Base64 turns the binary stream into text that a string preference can hold.
            String encoded = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, encoded);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what putObject wrote. A missing or empty value returns null, and a
     * deserialization error is printed and also gives null.
     */
    public <T> T getSerializable(String key) {
        if (preferences == null) {
            return null;
        }
        T result = null;
        String encoded = preferences.getString(key, "");
        if (TextUtils.isEmpty(encoded)) {
            return result;
        }
        byte[] objectBytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objectBytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked because of erasure, so a wrong T surfaces as a
            // ClassCastException where the caller assigns the result, not inside this method.
            result = (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
