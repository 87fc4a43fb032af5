package com.cytavel.dbbundle.table.cache;

import com.cytavel.dbbundle.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A cached value stamped with the time it was stored, which also identifies it.
 */
@Table(database = AppDatabase.class)
public class TimedCacheTable extends BaseModel {
    @PrimaryKey
    public long time;
    @Column
    public String value;

    public void setValue(String value) {
        this.value = value;
    }
}
