// Stand-in for DBFlow (Raizlabs), not served by Maven Central: the per-table adapter its annotation processor would generate, here read from the
// @Column/@PrimaryKey fields by reflection.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModelAdapter<T> {
    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new HashMap<>();

    private final Class<T> table;
    private final Class<?> database;
    private final List<Field> columns = new ArrayList<>();
    private Field primaryKey;
    private boolean autoincrement;

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> get(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) ADAPTERS.get(table);
        if (adapter == null) {
            adapter = new ModelAdapter<>(table);
            ADAPTERS.put(table, adapter);
        }
        return adapter;
    }

    private ModelAdapter(Class<T> table) {
        Table annotation = table.getAnnotation(Table.class);
        if (annotation == null) {
            throw new IllegalArgumentException(table + " has no @Table");
        }
        this.table = table;
        this.database = annotation.database();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (Modifier.isStatic(field.getModifiers()) || (key == null && field.getAnnotation(Column.class) == null)) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
                if (key != null) {
                    primaryKey = field;
                    autoincrement = key.autoincrement();
                }
            }
        }
    }

    public String getTableName() {
        return table.getSimpleName();
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return FlowManager.getDatabase(database);
    }

    /** The database, with this table created if it was not yet. */
    public DatabaseWrapper getWritableDatabase() {
        return getDatabaseDefinition().getWritableDatabase(getTableName(), createSql());
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(getTableName()).append("`(");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('`').append(field.getName()).append("` ").append(typeOf(field.getType()));
            if (field == primaryKey) {
                sql.append(autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Every type other than floating-point numbers and String is given INTEGER here, and toValues
     * stores other objects as their toString(); DBFlow instead passes such types, Date for one,
     * through type converters.
     */
    private static SQLiteType typeOf(Class<?> type) {
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return SQLiteType.REAL;
        }
        if (type == String.class) {
            return SQLiteType.TEXT;
        }
        return SQLiteType.INTEGER;
    }

    /** Inserts the row, or replaces the row with the same primary key. */
    public boolean save(T model) {
        ContentValues values = toValues(model);
        try {
            if (autoincrement && ((Number) primaryKey.get(model)).longValue() == 0) {
                values.remove(primaryKey.getName());
            }
            // With CONFLICT_REPLACE, SQLite deletes a row with the same key and inserts a new one;
            // DBFlow's save instead updates the row when it exists and inserts only when it does
            // not.
            long id = getWritableDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (autoincrement && id != -1) {
                setNumber(primaryKey, model, id);
            }
            return id != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean update(T model) {
        try {
            return getWritableDatabase().updateWithOnConflict(getTableName(), toValues(model), "`" + primaryKey.getName() + "`=?",
                    new String[]{String.valueOf(primaryKey.get(model))}, SQLiteDatabase.CONFLICT_REPLACE) > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toValues(T model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number && typeOf(field.getType()) == SQLiteType.REAL) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds a model from the cursor's current row; columns the query left out keep their defaults. */
    public T load(Cursor cursor) {
        try {
            T model = table.getDeclaredConstructor().newInstance();
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (typeOf(type) == SQLiteType.REAL) {
                    field.set(model, type == float.class || type == Float.class ? (Object) cursor.getFloat(index) : cursor.getDouble(index));
                } else {
                    setNumber(field, model, cursor.getLong(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setNumber(Field field, Object model, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(model, (int) value);
        } else if (type == short.class || type == Short.class) {
            field.set(model, (short) value);
        } else {
            field.set(model, value);
        }
    }
}
