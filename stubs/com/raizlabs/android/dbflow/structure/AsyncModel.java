// Stand-in for DBFlow (Raizlabs), not served by Maven Central: model operations queued as transactions.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class AsyncModel<T extends BaseModel> {
    private final T model;

    public AsyncModel(T model) {
        this.model = model;
    }

    public void save() {
        ModelAdapter.get(model.getClass()).getDatabaseDefinition().beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                model.save();
            }
        }).build().execute();
    }
}
