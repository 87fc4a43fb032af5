/*
 * DBFlow model of a key-value table in AppDatabase, kept apart from the other cache tables with
 * the same columns.
 */
package com.cytavel.dbbundle.table.common;

import com.cytavel.dbbundle.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Cached values by key.
 */
@Table(database = AppDatabase.class)
public class SysCacheTable extends BaseModel {
    /**
     * The primary key: one row per key string.
     */
    @PrimaryKey
    public String key;
    @Column
    public String value;
}
