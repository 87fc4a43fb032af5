// Stand-in for DBFlow (Raizlabs), not served by Maven Central: one database, opened on first use.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.HashSet;
import java.util.Set;

public class DatabaseDefinition {
    private final String name;
    private final int version;
    private final Set<String> createdTables = new HashSet<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase database;

    DatabaseDefinition(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), name + ".db", null, version) {
                // Creates no tables, unlike DBFlow, which creates its model tables when the file
                // is made; here each comes from getWritableDatabase(tableName, createSql).
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Empty, so raising the version runs no migrations, unlike DBFlow.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            database = new AndroidDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    /**
     * Creates the table the first time it is used in this database.
     */
    public synchronized DatabaseWrapper getWritableDatabase(String tableName, String createSql) {
        DatabaseWrapper wrapper = getWritableDatabase();
        if (createdTables.add(tableName)) {
            wrapper.execSQL(createSql);
        }
        return wrapper;
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
    }
}
