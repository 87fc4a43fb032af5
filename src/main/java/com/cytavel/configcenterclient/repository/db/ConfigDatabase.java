/*
 * Builds the config center's Room database by hand and hands out its two DAOs. create wraps the
 * file name, the SQLite helper factory, write-ahead logging and Room's IO executor in a
 * DatabaseConfiguration, and init then asks createOpenHelper for the helper that creates both
 * tables on first open. moduleItemDao and configItemDao each build one DAO lazily, bound to this
 * database, so all their work shares its connection and transactions. clearAllTables empties both
 * tables together and then shrinks the file.
 */
package com.cytavel.configcenterclient.repository.db;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The config center's database (tables `modules` and `configs`), written in the shape of Room's
 * generated code as its DAOs are. Queries may run on the main thread, where module configuration
 * is read synchronously.
 */
public final class ConfigDatabase extends RoomDatabase {
  /**
   * File name under the app's database directory; changing it starts a new, empty database.
   */
  private static final String NAME = "config_center.db";

  /**
   * Stored in Room's master table when the tables are created and checked by RoomOpenHelper on
   * each open, so a different value makes an existing file fail to open.
   */
  private static final String IDENTITY_HASH = "config_center_v1";

  /**
   * Volatile so the unlocked first read in moduleItemDao sees either null or a fully built DAO.
   */
  private volatile ModuleItemDao _moduleItemDao;

  private volatile ConfigItemDao _configItemDao;

  public static ConfigDatabase create(Context context) {
    // The same executor is passed for both queries and transactions.
    final Executor _executor = ArchTaskExecutor.getIOThreadExecutor();
    final DatabaseConfiguration _configuration = new DatabaseConfiguration(context, NAME,
        new FrameworkSQLiteOpenHelperFactory(), new MigrationContainer(), null, true,
        JournalMode.WRITE_AHEAD_LOGGING, _executor, _executor, false, true, false, null);
    final ConfigDatabase _database = new ConfigDatabase();
    // init builds the open helper through createOpenHelper and the invalidation tracker; the file
    // itself opens on first use.
    _database.init(_configuration);
    return _database;
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; MigrationContainer is empty, so there is no path to any other version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns match ModuleItem's stored fields; moduleCode alone is the key, so each module
        // has one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT, `dataVersion` INTEGER NOT NULL, `sign` TEXT, PRIMARY KEY(`moduleCode`))");
        // The composite key allows one row per key of each module, which lets ConfigItemDaoImpl's
        // insert-or-replace overwrite a value in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configs` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`moduleCode`, `keyCode`))");
        // Room's master table and the identity hash are written along with the tables, so later
        // opens can verify the schema.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `modules`");
        _db.execSQL("DROP TABLE IF EXISTS `configs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database for RoomDatabase, then sets up change tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no shadow tables or views exist; only modules and configs are
    // tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), "modules", "configs");
  }

  @Override
  public void clearAllTables() {
    // Unlike queries, clearing is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `modules`");
      _db.execSQL("DELETE FROM `configs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the checkpoint writes the deletions from the log into the
      // main file, and VACUUM, which cannot run inside a transaction, is skipped if an outer one
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the fast path skips the lock once the DAO exists, and the second check
   * under the lock stops two threads from each building one.
   */
  public ModuleItemDao moduleItemDao() {
    if (_moduleItemDao != null) {
      return _moduleItemDao;
    }
    synchronized (this) {
      if (_moduleItemDao == null) {
        _moduleItemDao = new ModuleItemDaoImpl(this);
      }
      return _moduleItemDao;
    }
  }

  public ConfigItemDao configItemDao() {
    if (_configItemDao != null) {
      return _configItemDao;
    }
    synchronized (this) {
      if (_configItemDao == null) {
        _configItemDao = new ConfigItemDaoImpl(this);
      }
      return _configItemDao;
    }
  }
}
