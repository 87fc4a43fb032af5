// Stand-in for DBFlow (Raizlabs), not served by Maven Central: DELETE.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /** Deletes every row of each table. */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }

    /** Deletes the rows that meet all conditions, or every row with none. */
    public static <T> void table(Class<T> table, Operator<?>... conditions) {
        new Delete().from(table).where(conditions).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }
}
