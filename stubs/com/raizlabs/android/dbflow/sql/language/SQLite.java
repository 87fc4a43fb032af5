// Stand-in for DBFlow (Raizlabs), not served by Maven Central: entry to its query builder.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class SQLite {

    public static Select select(Property<?>... properties) {
        return new Select(properties);
    }

    public static Delete delete() {
        return new Delete();
    }
}
