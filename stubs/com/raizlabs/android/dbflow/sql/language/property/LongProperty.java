// Stand-in for DBFlow (Raizlabs), not served by Maven Central: a column holding a long.
package com.raizlabs.android.dbflow.sql.language.property;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
