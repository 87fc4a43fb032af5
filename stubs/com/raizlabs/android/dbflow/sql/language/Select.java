// Stand-in for DBFlow (Raizlabs), not served by Maven Central: SELECT, of the given columns or of all.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class Select {
    final Property<?>[] properties;

    public Select(Property<?>... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
