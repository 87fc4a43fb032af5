// Stand-in for DBFlow (Raizlabs), not served by Maven Central: its entry point. Without the annotation processor, databases are found from the @Database
// class when first asked for, and a table is created when first used.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static FlowConfig config;
    private static final Map<String, DatabaseDefinition> databases = new HashMap<>();

    /**
     * Closes what an earlier init opened, so a new context starts with fresh databases.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        databases.clear();
        config = flowConfig;
    }

    /**
     * Closes every open database and forgets the configuration until the next init.
     */
    public static synchronized void destroy() {
        init(null);
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        return config.getContext();
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        Database database = databaseClass.getAnnotation(Database.class);
        if (database == null) {
            throw new IllegalArgumentException(databaseClass + " has no @Database");
        }
        DatabaseDefinition definition = databases.get(database.name());
        if (definition == null) {
            definition = new DatabaseDefinition(database.name(), database.version());
            databases.put(database.name(), definition);
        }
        return definition;
    }

    /**
     * Runs quick_check(1) on the database file of that name (name plus ".db").
     */
    public static boolean isDatabaseIntegrityOk(String databaseName) {
        DatabaseDefinition definition;
        synchronized (FlowManager.class) {
            definition = databases.get(databaseName);
        }
        if (definition != null) {
            return isOk(definition.getWritableDatabase().rawQuery("PRAGMA quick_check(1)", null));
        }
        File file = getContext().getDatabasePath(databaseName + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            return isOk(database.rawQuery("PRAGMA quick_check(1)", null));
        } finally {
            database.close();
        }
    }

    private static boolean isOk(Cursor cursor) {
        try {
            return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
