/*
 * DBFlow model of a bus search with public fields and no accessors, saved through BaseModel into
 * AppDatabase.
 */
package com.cytavel.dbbundle.table.bussearch;

import com.cytavel.dbbundle.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A bus search, one row per name and type within a city.
 */
@Table(database = AppDatabase.class)
public class BusSearchHistoryTable extends BaseModel {
    /**
     * Left at 0 on a new row so the database assigns the id on insert.
     */
    @PrimaryKey(autoincrement = true)
    public long id;
    @Column
    public String name;
    @Column
    public String type;
    @Column
    public String cityCode;
    @Column
    public long updateTime;
}
