// Stand-in for DBFlow (Raizlabs), not served by Maven Central: one condition of a WHERE clause. A null value is written as NULL, so "= NULL" matches no row.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> {
    private final String columnName;
    private final String operation;
    private final T value;

    public static <T> Operator<T> op(String columnName, String operation, T value) {
        return new Operator<>(columnName, operation, value);
    }

    Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    void appendTo(StringBuilder sql, List<String> args) {
        sql.append('`').append(columnName).append("` ").append(operation);
        if (value == null) {
            sql.append(" NULL");
        } else {
            sql.append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
    }
}
