// Stand-in for DBFlow (Raizlabs), not served by Maven Central: the FROM part; with no Select it is a DELETE.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(Operator<?>... conditions) {
        Where<T> where = new Where<>(this);
        for (Operator<?> condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public void execute() {
        where().execute();
    }
}
