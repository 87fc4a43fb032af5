/*
 * Typed DBFlow property handles for four AddressTable columns, so query conditions and orderings
 * name them with checked types instead of raw strings.
 */
package com.cytavel.dbbundle.table.address;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Columns of AddressTable for building queries.
 */
public final class AddressColumns {
    public static final Property<String> userId = new Property<>(AddressTable.class, "userId");
    public static final Property<String> name = new Property<>(AddressTable.class, "name");
    public static final Property<String> address = new Property<>(AddressTable.class, "address");
    /**
     * Long, matching the long updateTime field of AddressTable.
     */
    public static final Property<Long> updateTime = new Property<>(AddressTable.class, "updateTime");

    /**
     * Never instantiated; only the static fields are used.
     */
    private AddressColumns() {
    }
}
