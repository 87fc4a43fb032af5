/*
 * Typed DBFlow property handles for four BusSearchHistoryTable columns, so queries can use name,
 * type, city code and updateTime with checked types.
 */
package com.cytavel.dbbundle.table.bussearch;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Columns of BusSearchHistoryTable for building queries.
 */
public final class BusSearchHistoryColumns {
    public static final Property<String> name = new Property<>(BusSearchHistoryTable.class, "name");
    public static final Property<String> type = new Property<>(BusSearchHistoryTable.class, "type");
    public static final Property<String> cityCode = new Property<>(BusSearchHistoryTable.class, "cityCode");
    /**
     * Long, matching the long updateTime field of BusSearchHistoryTable.
     */
    public static final Property<Long> updateTime = new Property<>(BusSearchHistoryTable.class, "updateTime");

    private BusSearchHistoryColumns() {
    }
}
