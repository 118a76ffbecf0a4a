/*
 * Implements AppAnalyzeCacheDao over Room for app_anlyz_cache. insert and delete each run inside a
 * database transaction, while get, getAll and count each run one parameterised query and map
 * cursor rows back to AppAnalyzeCache objects. The write statements are built once in the
 * constructor and reused. Each read acquires a pooled RoomSQLiteQuery and releases it with its
 * cursor in a finally block. The methods take uuid before pckgId, but every SQL statement binds
 * pckg_id as argument 1 and uuid as argument 2.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppAnalyzeCacheDao_Impl implements AppAnalyzeCacheDao {
  // The single database handle through which every transaction and query runs.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppAnalyzeCache> __insertionAdapterOfAppAnalyzeCache;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AppAnalyzeCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppAnalyzeCache = new EntityInsertionAdapter<AppAnalyzeCache>(__db) {
      @Override
      public String createQuery() {
        // No unique index is declared on pckg_id or uuid, so REPLACE fires only on an id clash.
        // Two inserts with id null and the same pckgId and uuid therefore leave two rows.
        return "INSERT OR REPLACE INTO `app_anlyz_cache` (`id`,`pckg_id`,`uuid`,`md5_hash`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppAnalyzeCache value) {
        // Nulls must be bound explicitly, and positions 1 to 4 must follow the column list in
        // createQuery, or values land in the wrong columns.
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
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getMd5Hash() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5Hash());
        }
      }
    };
    // Shared delete statement, which acquire and release in delete let calls reuse without
    // recompiling.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_anlyz_cache WHERE pckg_id = ? AND uuid = ?;";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AppAnalyzeCache analyzeCache) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is not reached, the endTransaction in finally rolls back, so an
    // exception from the adapter leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppAnalyzeCache.insert(analyzeCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String uuid, final String pckgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null pckgId binds NULL, and pckg_id = NULL is never true in SQL, so the delete then
    // matches no rows.
    if (pckgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pckgId);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement for reuse even when executeUpdateDelete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Optional<AppAnalyzeCache> get(final String uuid, final String pckgId) {
    final String _sql = "SELECT * FROM app_anlyz_cache WHERE pckg_id = ? AND uuid = ?;";
    // Pooled query sized for two arguments, released in the finally below together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pckgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pckgId);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once per query, not per row. A missing column throws instead
      // of yielding -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPckgId = CursorUtil.getColumnIndexOrThrow(_cursor, "pckg_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "md5_hash");
      final AppAnalyzeCache _result;
      // Only the first matching row is used. With duplicate pckgId and uuid rows, SQLite decides
      // which comes first, since the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpPckgId;
        if (_cursor.isNull(_cursorIndexOfPckgId)) {
          _tmpPckgId = null;
        } else {
          _tmpPckgId = _cursor.getString(_cursorIndexOfPckgId);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMd5Hash;
        if (_cursor.isNull(_cursorIndexOfMd5Hash)) {
          _tmpMd5Hash = null;
        } else {
          _tmpMd5Hash = _cursor.getString(_cursorIndexOfMd5Hash);
        }
        // The constructor has no id parameter, so id is set after construction.
        _result = new AppAnalyzeCache(_tmpPckgId,_tmpUuid,_tmpMd5Hash);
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
      // When no row matches, this gives Optional.empty() rather than null.
      return Optional.ofNullable(_result);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppAnalyzeCache> getAll(final String uuid) {
    final String _sql = "SELECT * FROM app_anlyz_cache WHERE uuid = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPckgId = CursorUtil.getColumnIndexOrThrow(_cursor, "pckg_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMd5Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "md5_hash");
      // The list is presized to the cursor's row count, and a uuid with no rows yields an empty
      // list.
      final List<AppAnalyzeCache> _result = new ArrayList<AppAnalyzeCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppAnalyzeCache _item;
        final String _tmpPckgId;
        if (_cursor.isNull(_cursorIndexOfPckgId)) {
          _tmpPckgId = null;
        } else {
          _tmpPckgId = _cursor.getString(_cursorIndexOfPckgId);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpMd5Hash;
        if (_cursor.isNull(_cursorIndexOfMd5Hash)) {
          _tmpMd5Hash = null;
        } else {
          _tmpMd5Hash = _cursor.getString(_cursorIndexOfMd5Hash);
        }
        _item = new AppAnalyzeCache(_tmpPckgId,_tmpUuid,_tmpMd5Hash);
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

  @Override
  public long count(final String uuid) {
    // COUNT(*) always yields one row, so the zero fallback below only covers an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM app_anlyz_cache WHERE uuid = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to String or Long and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
