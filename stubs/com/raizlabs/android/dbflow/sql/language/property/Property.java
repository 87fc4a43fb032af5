// Stand-in for DBFlow (Raizlabs), not served by Maven Central: a column of a table, used to build conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.name = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    public Operator<T> eq(T value) {
        return Operator.op(name, "=", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.op(name, "<=", value);
    }
}
