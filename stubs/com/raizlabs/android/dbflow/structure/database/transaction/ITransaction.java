// Stand-in for DBFlow (Raizlabs), not served by Maven Central: work run inside one database transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
