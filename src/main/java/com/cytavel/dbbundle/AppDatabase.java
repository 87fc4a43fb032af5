/*
 * Declares the DBFlow database with its file name and schema version. It also holds migrations
 * that each add one or more columns to the address or user table through ALTER TABLE, queued in
 * onPreMigrate. SQLite runs the upgrade path only when DATABASE_VERSION is higher than the version
 * stored in an existing file.
 */
package com.cytavel.dbbundle;

import com.cytavel.dbbundle.table.address.AddressTable;
import com.cytavel.dbbundle.table.common.UserTable;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Database(name = AppDatabase.DATABASE_NAME, version = AppDatabase.DATABASE_VERSION)
public final class AppDatabase {
    /**
     * DbInitializer appends .db to this name when it looks for the file to delete.
     */
    public static final String DATABASE_NAME = "mainNew";
    /**
     * Raising this number makes an existing file count as older and triggers the upgrade path on
     * open.
     */
    public static final int DATABASE_VERSION = 12;

    /**
     * Adds a text cityName column so address rows from older schemas can hold the city name.
     */
    public static class CityNameMigration extends AlterTableMigration<AddressTable> {

        public CityNameMigration(Class<AddressTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // addColumn only queues the column definition; the ALTER TABLE statements run later
            // during the migration itself.
            addColumn(SQLiteType.TEXT, "cityName");
        }
    }

    public static class PoiIdMigration extends AlterTableMigration<AddressTable> {

        public PoiIdMigration(Class<AddressTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "poiId");
        }
    }

    public static class UserIdMigration extends AlterTableMigration<AddressTable> {

        public UserIdMigration(Class<AddressTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "userId");
        }
    }

    /**
     * Works on the user table rather than the address table and adds a text ticket column.
     */
    public static class TicketMigration extends AlterTableMigration<UserTable> {

        public TicketMigration(Class<UserTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "ticket");
        }
    }

    /**
     * Adds three address columns in one migration: type and adName as text and distance as an
     * integer.
     */
    public static class ExtraColumnsMigration extends AlterTableMigration<AddressTable> {

        public ExtraColumnsMigration(Class<AddressTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "type");
            addColumn(SQLiteType.TEXT, "adName");
            addColumn(SQLiteType.INTEGER, "distance");
        }
    }

    /**
     * Adds a text userNewId column to the user table.
     */
    public static class UserNewIdMigration extends AlterTableMigration<UserTable> {
        public UserNewIdMigration(Class<UserTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "userNewId");
        }
    }
}
