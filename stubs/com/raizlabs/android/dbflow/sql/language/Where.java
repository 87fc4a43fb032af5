// Stand-in for DBFlow (Raizlabs), not served by Maven Central: WHERE with ORDER BY, LIMIT and OFFSET; values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions can only be joined with AND, each naming its column; DBFlow's Where can also combine
 * conditions with OR.
 */
public class Where<T> {
    private final From<T> from;
    private final List<Operator<?>> conditions = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(Operator<?> condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        orderBy.add("`" + property.getName() + "` " + (ascending ? "ASC" : "DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }

    private String whereClause(List<String> args) {
        StringBuilder sql = new StringBuilder();
        for (Operator<?> condition : conditions) {
            sql.append(sql.length() == 0 ? "" : " AND ");
            condition.appendTo(sql, args);
        }
        return sql.length() == 0 ? null : sql.toString();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = ModelAdapter.get(from.table);
        DatabaseWrapper database = adapter.getWritableDatabase();
        StringBuilder sql = new StringBuilder("SELECT ");
        Property<?>[] properties = from.select.properties;
        for (int i = 0; i < properties.length; i++) {
            sql.append(i == 0 ? "" : ", ").append('`').append(properties[i].getName()).append('`');
        }
        sql.append(properties.length == 0 ? "*" : "").append(" FROM `").append(adapter.getTableName()).append('`');
        List<String> args = new ArrayList<>();
        String where = whereClause(args);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit).append(offset >= 0 ? " OFFSET " + offset : "");
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                models.add(adapter.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null. */
    public T querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    /** Runs the DELETE. */
    public void execute() {
        ModelAdapter<T> adapter = ModelAdapter.get(from.table);
        List<String> args = new ArrayList<>();
        String where = whereClause(args);
        adapter.getWritableDatabase().delete(adapter.getTableName(), where, args.toArray(new String[0]));
    }
}
