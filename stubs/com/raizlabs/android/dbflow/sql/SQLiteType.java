// Stand-in for DBFlow (Raizlabs), not served by Maven Central: SQLite column types.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT
}
