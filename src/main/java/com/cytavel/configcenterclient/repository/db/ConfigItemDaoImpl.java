/*
 * Carries out ConfigItemDao's three operations on the `configs` table. The insertion adapter and
 * the delete statement are built once in the constructor and reused for each call, while the
 * lookup takes a pooled query for each call. Both writes run in a transaction of the shared
 * database, so inside DbConfigRepository's transaction they join it rather than committing alone.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ConfigItem;

/**
 * DAO for the `configs` table, in the shape of Room's generated code.
 */
public final class ConfigItemDaoImpl implements ConfigItemDao {
  private final RoomDatabase __db;

  /**
   * Binds a ConfigItem to the insert-or-replace statement and runs it once per item.
   */
  private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;

  /**
   * One compiled delete statement shared by calls: acquire takes it and release returns it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByModule;

  public ConfigItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigItem = new EntityInsertionAdapter<ConfigItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `configs`(`moduleCode`,`keyCode`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigItem value) {
        // moduleCode and keyCode are non-null Kotlin strings, so they bind directly; only value
        // can be NULL.
        stmt.bindString(1, value.getModuleCode());
        stmt.bindString(2, value.getKeyCode());
        // A null value is bound as SQL NULL, which the nullable `value` column accepts.
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
    this.__preparedStmtOfDeleteByModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM configs WHERE moduleCode = ?";
      }
    };
  }

  /**
   * All items go in under one transaction, so an error leaves none of them stored; an empty array
   * commits without writing.
   */
  @Override
  public void insertAll(ConfigItem... configItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigItem.insert(configItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByModule(String moduleCode) {
    __db.assertNotSuspendingTransaction();
    // Bound before the transaction starts; release in finally returns the statement even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModule.acquire();
    _stmt.bindString(1, moduleCode);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModule.release(_stmt);
    }
  }

  @Override
  public ConfigItem queryConfigItem(String moduleCode, String keyCode) {
    final String _sql = "SELECT * FROM configs WHERE moduleCode = ? AND keyCode = ?";
    // Pooled query with two bind slots; release in finally hands it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, moduleCode);
    _statement.bindString(2, keyCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name, so a table missing one throws instead of reading the wrong
      // column.
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfKeyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final ConfigItem _result;
      // The key of module and key matches at most one row; no match returns null rather than an
      // empty item.
      if (_cursor.moveToFirst()) {
        _result = new ConfigItem();
        _result.setModuleCode(_cursor.getString(_cursorIndexOfModuleCode));
        _result.setKeyCode(_cursor.getString(_cursorIndexOfKeyCode));
        _result.setValue(_cursor.getString(_cursorIndexOfValue));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
