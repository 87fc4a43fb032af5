/*
 * Starts DBFlow with databases opened immediately, then checks the main database's integrity. If
 * the check fails or throws, it shuts DBFlow down, deletes the database file and starts DBFlow
 * again on an empty file. The accessors that call FlowManager depend on init having run first.
 */
package com.cytavel.dbbundle;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

public class DbInitializer {
    private static final String TAG = "DBHelper";

    public static void init(Context context) {
        initFlowManager(context);
        checkIntegrity(context);
    }

    private static void initFlowManager(Context context) {
        // Opening on init creates or upgrades the database now, so the integrity check that
        // follows has a file to inspect.
        FlowConfig.Builder builder = new FlowConfig.Builder(context.getApplicationContext()).openDatabasesOnInit(true);
        try {
            FlowManager.init(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "db init error", e);
        }
    }

    private static void checkIntegrity(Context context) {
        try {
            boolean isDBOk;
            isDBOk = FlowManager.isDatabaseIntegrityOk(AppDatabase.DATABASE_NAME);
            if (!isDBOk) {
                resetDatabase(context);
            }
        } catch (Exception e) {
            resetDatabase(context);
        }
    }

    private static void resetDatabase(Context context) {
        try {
            // DBFlow is shut down first so the file is not held open while it is deleted. A
            // failure to close is logged, and the delete still goes ahead.
            FlowManager.destroy();
        } catch (Exception e) {
            Log.e(TAG, "db close error", e);
        }
        deleteDatabaseFile(context, AppDatabase.DATABASE_NAME);
        // Starting again creates a fresh database with the current schema, so all earlier rows are
        // gone.
        initFlowManager(context);
    }

    private static void deleteDatabaseFile(Context context, String databaseName) {
        // The existence check skips deleteDatabase for a file that was never created.
        File databaseFile = context.getDatabasePath(databaseName + ".db");
        if (databaseFile != null && databaseFile.exists()) {
            boolean isDel = context.deleteDatabase(databaseName + ".db");
            if (!isDel) {
                Log.e(TAG, "delete db failed!");
            }
        }
    }
}
