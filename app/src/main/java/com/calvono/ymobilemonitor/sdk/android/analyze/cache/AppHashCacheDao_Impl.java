/*
 * Implements AppHashCacheDao over Room for app_hash_cache. upsert and delete run inside a database
 * transaction through adapters built once in the constructor, while find and getAll each run one
 * query and map cursor rows to AppHashCache objects. find is keyed on pckg_id plus exact
 * instld_dttm and updtd_dttm values, so it hits only when both Long values equal what was stored.
 * Each read acquires a pooled RoomSQLiteQuery and releases it with its cursor in a finally block.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppHashCacheDao_Impl implements AppHashCacheDao {
  // The database handle shared by both adapters and every query.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppHashCache> __insertionAdapterOfAppHashCache;

  private final EntityDeletionOrUpdateAdapter<AppHashCache> __deletionAdapterOfAppHashCache;

  public AppHashCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppHashCache = new EntityInsertionAdapter<AppHashCache>(__db) {
      @Override
      public String createQuery() {
        // No other unique column is declared, so REPLACE fires only on an id clash. An upsert with
        // id null always adds a row, and an upsert with an existing id overwrites that row.
        return "INSERT OR REPLACE INTO `app_hash_cache` (`id`,`pckg_id`,`md5_hash`,`instld_dttm`,`updtd_dttm`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppHashCache value) {
        // Positions 1 to 5 follow the column list in createQuery, and reordering either side
        // misassigns the values.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPckgId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPckgId());
        }
        if (value.getMd5Hash() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMd5Hash());
        }
        if (value.getInstldDttm() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getInstldDttm());
        }
        if (value.getUpdtdDttm() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdtdDttm());
        }
      }
    };
    // The delete adapter is keyed only on id, so it ignores the other fields of the object passed
    // in.
    this.__deletionAdapterOfAppHashCache = new EntityDeletionOrUpdateAdapter<AppHashCache>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `app_hash_cache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppHashCache value) {
        // A null id binds NULL, and id = NULL matches nothing, so deleting an unsaved object
        // removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public void upsert(final AppHashCache cache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The upsert comes from the REPLACE clause in the insert statement; no separate update is
      // issued.
      __insertionAdapterOfAppHashCache.insert(cache);
      // If this line is not reached, endTransaction rolls back, so an exception before it leaves
      // the table untouched.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AppHashCache cache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which this method discards.
      __deletionAdapterOfAppHashCache.handle(cache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppHashCache find(final String packageId, final Long installedAt,
      final Long updatedAt) {
    final String _sql = "SELECT * FROM app_hash_cache WHERE pckg_id = ? AND instld_dttm = ? AND updtd_dttm = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    // A null installedAt or updatedAt binds NULL, and instld_dttm = NULL is never true, so find
    // returns null even for rows stored with NULL there.
    if (installedAt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, installedAt);
    }
    _argIndex = 3;
    if (updatedAt == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, updatedAt);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPckgId = CursorUtil.getColumnIndexOrThrow(_cursor, "pckg_id");
      final int _cursorIndexOfMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "md5_hash");
      final int _cursorIndexOfInstldDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "instld_dttm");
      final int _cursorIndexOfUpdtdDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "updtd_dttm");
      final AppHashCache _result;
      // Only the first row is used, and with several matches SQLite picks it, since there is no
      // ORDER BY. When no row matches, find returns null, not an empty Optional as
      // AppAnalyzeCacheDao_Impl.get does.
      if(_cursor.moveToFirst()) {
        final String _tmpPckgId;
        if (_cursor.isNull(_cursorIndexOfPckgId)) {
          _tmpPckgId = null;
        } else {
          _tmpPckgId = _cursor.getString(_cursorIndexOfPckgId);
        }
        final String _tmpMd5Hash;
        if (_cursor.isNull(_cursorIndexOfMd5Hash)) {
          _tmpMd5Hash = null;
        } else {
          _tmpMd5Hash = _cursor.getString(_cursorIndexOfMd5Hash);
        }
        final Long _tmpInstldDttm;
        if (_cursor.isNull(_cursorIndexOfInstldDttm)) {
          _tmpInstldDttm = null;
        } else {
          _tmpInstldDttm = _cursor.getLong(_cursorIndexOfInstldDttm);
        }
        final Long _tmpUpdtdDttm;
        if (_cursor.isNull(_cursorIndexOfUpdtdDttm)) {
          _tmpUpdtdDttm = null;
        } else {
          _tmpUpdtdDttm = _cursor.getLong(_cursorIndexOfUpdtdDttm);
        }
        // The constructor has no id parameter, so id is read afterwards and set separately.
        _result = new AppHashCache(_tmpPckgId,_tmpMd5Hash,_tmpInstldDttm,_tmpUpdtdDttm);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppHashCache> getAll() {
    final String _sql = "SELECT * FROM app_hash_cache;";
    // With zero arguments, nothing is bound and the whole table is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPckgId = CursorUtil.getColumnIndexOrThrow(_cursor, "pckg_id");
      final int _cursorIndexOfMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "md5_hash");
      final int _cursorIndexOfInstldDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "instld_dttm");
      final int _cursorIndexOfUpdtdDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "updtd_dttm");
      // The list is presized to the row count, and an empty table gives an empty list.
      final List<AppHashCache> _result = new ArrayList<AppHashCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppHashCache _item;
        final String _tmpPckgId;
        if (_cursor.isNull(_cursorIndexOfPckgId)) {
          _tmpPckgId = null;
        } else {
          _tmpPckgId = _cursor.getString(_cursorIndexOfPckgId);
        }
        final String _tmpMd5Hash;
        if (_cursor.isNull(_cursorIndexOfMd5Hash)) {
          _tmpMd5Hash = null;
        } else {
          _tmpMd5Hash = _cursor.getString(_cursorIndexOfMd5Hash);
        }
        final Long _tmpInstldDttm;
        if (_cursor.isNull(_cursorIndexOfInstldDttm)) {
          _tmpInstldDttm = null;
        } else {
          _tmpInstldDttm = _cursor.getLong(_cursorIndexOfInstldDttm);
        }
        final Long _tmpUpdtdDttm;
        if (_cursor.isNull(_cursorIndexOfUpdtdDttm)) {
          _tmpUpdtdDttm = null;
        } else {
          _tmpUpdtdDttm = _cursor.getLong(_cursorIndexOfUpdtdDttm);
        }
        _item = new AppHashCache(_tmpPckgId,_tmpMd5Hash,_tmpInstldDttm,_tmpUpdtdDttm);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because all columns are String or Long and need no converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
