/*
 * Room data access for the `modules` table, mapping its moduleCode, appVersion, dataVersion and
 * sign columns to ModuleItem objects. The constructor builds two statement adapters once:
 * insertion uses INSERT OR REPLACE, and deletion matches on moduleCode alone. Each write method
 * wraps its adapter call in its own transaction. The two reads acquire a pooled query, read
 * columns by name through a cursor, and release both in finally.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public final class ModuleItemDaoImpl implements ModuleItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfModuleItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfModuleItem;

  public ModuleItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModuleItem = new EntityInsertionAdapter<ModuleItem>(__db) {
      @Override
      public String createQuery() {
        // When a row conflicts with a unique key, SQLite's OR REPLACE deletes the old row and
        // inserts the new one instead of failing, so inserting an existing module overwrites it.
        return "INSERT OR REPLACE INTO `modules`(`moduleCode`,`appVersion`,`dataVersion`,`sign`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleItem value) {
        // A null string field is bound with bindNull rather than passed to bindString; dataVersion
        // is bound as a long with no null check.
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersion());
        }
        stmt.bindLong(3, value.getDataVersion());
        if (value.getSign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSign());
        }
      }
    };
    this.__deletionAdapterOfModuleItem = new EntityDeletionOrUpdateAdapter<ModuleItem>(__db) {
      @Override
      public String createQuery() {
        // Only moduleCode is bound, so deleteItem removes the row with that code whatever the
        // other fields of the passed item hold.
        return "DELETE FROM `modules` WHERE `moduleCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleItem value) {
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
      }
    };
  }

  @Override
  public void insertAll(ModuleItem... moduleItems) {
    __db.assertNotSuspendingTransaction();
    // All items go in one transaction. setTransactionSuccessful is reached only if every insert
    // succeeds; otherwise endTransaction in finally rolls back, so if the third of three items
    // throws, none are stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleItem.insert(moduleItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItem(ModuleItem moduleItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is dropped here, so deleting an item
      // whose code has no row is not an error.
      __deletionAdapterOfModuleItem.handle(moduleItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleItem> getAll() {
    final String _sql = "SELECT * FROM modules";
    // The query comes from Room's pool with zero bind arguments and must be released, which the
    // finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once, before the loop, and the lookup throws if a
      // column is absent from the result.
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<ModuleItem> _result = new ArrayList<ModuleItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ModuleItem _item;
        _item = new ModuleItem();
        _item.setModuleCode(_cursor.getString(_cursorIndexOfModuleCode));
        _item.setAppVersion(_cursor.getString(_cursorIndexOfAppVersion));
        _item.setDataVersion(_cursor.getInt(_cursorIndexOfDataVersion));
        _item.setSign(_cursor.getString(_cursorIndexOfSign));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ModuleItem getByCode(String moduleCode) {
    final String _sql = "SELECT * FROM modules where moduleCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null code binds SQL NULL, and `moduleCode = NULL` matches no row, so getByCode(null)
    // returns null.
    if (moduleCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final ModuleItem _result;
      // Only the first matching row is read; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new ModuleItem();
        _result.setModuleCode(_cursor.getString(_cursorIndexOfModuleCode));
        _result.setAppVersion(_cursor.getString(_cursorIndexOfAppVersion));
        _result.setDataVersion(_cursor.getInt(_cursorIndexOfDataVersion));
        _result.setSign(_cursor.getString(_cursorIndexOfSign));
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
