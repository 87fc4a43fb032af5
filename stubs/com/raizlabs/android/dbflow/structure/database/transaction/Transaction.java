// Stand-in for DBFlow (Raizlabs), not served by Maven Central: an asynchronous transaction. All of them run one after another on one background thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A failure is only logged here, and only a RuntimeException is caught; DBFlow's Builder also
 * takes success and error callbacks, and with no error callback DBFlow rethrows the failure.
 */
public final class Transaction {
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;

    Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
    }

    /**
     * Queues the work; a failure rolls the transaction back and is logged.
     */
    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseWrapper database = databaseDefinition.getWritableDatabase();
                database.beginTransaction();
                try {
                    transaction.execute(database);
                    database.setTransactionSuccessful();
                } catch (RuntimeException e) {
                    Log.e("DBFlow", "transaction failed", e);
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
