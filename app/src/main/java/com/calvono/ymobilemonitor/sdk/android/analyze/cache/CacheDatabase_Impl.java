/*
 * Room database implementation that opens the schema-version-1 SQLite file holding app_hash_cache
 * and app_anlyz_cache. On first open the callback creates both tables and the unique indexes the
 * DAOs rely on. On each open it stores the connection and starts invalidation tracking. Before the
 * file is used, the callback compares the live schema with the expected one. clearAllTables wipes
 * both tables, and the two DAO getters each lazily build one shared DAO instance.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // Volatile so that a DAO published inside the synchronized block is seen fully built by threads
  // that read it on the unlocked fast path.
  private volatile AppHashCacheDao _appHashCacheDao;

  private volatile AppAnalyzeCacheDao _appAnalyzeCacheDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1, and the two hash strings passed at the end go to
    // RoomOpenHelper with it; together they decide whether the file is created, migrated or
    // validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_hash_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pckg_id` TEXT, `md5_hash` TEXT, `instld_dttm` INTEGER, `updtd_dttm` INTEGER)");
        // This unique index on pckg_id is what makes the hash DAO's REPLACE upsert keep one row
        // per package.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_hash_cache_pckg_id` ON `app_hash_cache` (`pckg_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_anlyz_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `pckg_id` TEXT, `uuid` TEXT, `md5_hash` TEXT)");
        // The index is unique on the pair (pckg_id, uuid), so a package may appear once per uuid
        // and IGNORE inserts skip repeats.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_app_anlyz_cache_pckg_id_uuid` ON `app_anlyz_cache` (`pckg_id`, `uuid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash, which later opens compare against this build's hash to
        // detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '961dfdabfce20d374b5edb458eeeda57')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Used on destructive migration; the callbacks are told only after both tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `app_hash_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_anlyz_cache`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        // The open connection is stored before the tracker and the callbacks run, so code they
        // call already finds it set.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers before migrations run; neither table here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        // Builds the expected shape of app_hash_cache and then compares it with what
        // TableInfo.read finds in the file. Every column is nullable with no default, id is
        // primary-key position 1, and there is one unique ascending index.
        final HashMap<String, TableInfo.Column> _columnsAppHashCache = new HashMap<String, TableInfo.Column>(5);
        _columnsAppHashCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppHashCache.put("pckg_id", new TableInfo.Column("pckg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppHashCache.put("md5_hash", new TableInfo.Column("md5_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppHashCache.put("instld_dttm", new TableInfo.Column("instld_dttm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppHashCache.put("updtd_dttm", new TableInfo.Column("updtd_dttm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppHashCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppHashCache = new HashSet<TableInfo.Index>(1);
        _indicesAppHashCache.add(new TableInfo.Index("index_app_hash_cache_pckg_id", true, Arrays.asList("pckg_id"), Arrays.asList("ASC")));
        final TableInfo _infoAppHashCache = new TableInfo("app_hash_cache", _columnsAppHashCache, _foreignKeysAppHashCache, _indicesAppHashCache);
        final TableInfo _existingAppHashCache = TableInfo.read(_db, "app_hash_cache");
        // Any difference, for example a missing unique index or a column typed TEXT instead of
        // INTEGER, returns an invalid result whose message lists Expected and Found, and the open
        // fails.
        if (!_infoAppHashCache.equals(_existingAppHashCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_hash_cache(com.calvono.ymobilemonitor.sdk.android.analyze.cache.AppHashCache).\n"
                  + " Expected:\n" + _infoAppHashCache + "\n"
                  + " Found:\n" + _existingAppHashCache);
        }
        // Same check for app_anlyz_cache, whose unique index covers pckg_id and then uuid, in that
        // order.
        final HashMap<String, TableInfo.Column> _columnsAppAnlyzCache = new HashMap<String, TableInfo.Column>(4);
        _columnsAppAnlyzCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAnlyzCache.put("pckg_id", new TableInfo.Column("pckg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAnlyzCache.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAnlyzCache.put("md5_hash", new TableInfo.Column("md5_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppAnlyzCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppAnlyzCache = new HashSet<TableInfo.Index>(1);
        _indicesAppAnlyzCache.add(new TableInfo.Index("index_app_anlyz_cache_pckg_id_uuid", true, Arrays.asList("pckg_id", "uuid"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoAppAnlyzCache = new TableInfo("app_anlyz_cache", _columnsAppAnlyzCache, _foreignKeysAppAnlyzCache, _indicesAppAnlyzCache);
        final TableInfo _existingAppAnlyzCache = TableInfo.read(_db, "app_anlyz_cache");
        if (!_infoAppAnlyzCache.equals(_existingAppAnlyzCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_anlyz_cache(com.calvono.ymobilemonitor.sdk.android.analyze.cache.AppAnalyzeCache).\n"
                  + " Expected:\n" + _infoAppAnlyzCache + "\n"
                  + " Found:\n" + _existingAppAnlyzCache);
        }
        // Both tables matched, so the file is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "961dfdabfce20d374b5edb458eeeda57", "2735d5ca827ee96f630a9f930b504c94");
    // The file name and callback come from the configuration, and the factory there decides which
    // SQLite helper implementation is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the two cache tables are observed; there are no FTS shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_hash_cache","app_anlyz_cache");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_hash_cache`");
      _db.execSQL("DELETE FROM `app_anlyz_cache`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even on failure, and the WAL checkpoint then writes the deletion back
      // to the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it runs only when no outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Neither DAO needs type converters, so each one maps to an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppHashCacheDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppAnalyzeCacheDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This single version has no auto-migration specs and no auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AppHashCacheDao appHashCacheDao() {
    // Double-checked lazy creation: the unlocked read returns an existing DAO, and the second
    // check under the lock stops two threads from each creating one.
    if (_appHashCacheDao != null) {
      return _appHashCacheDao;
    } else {
      synchronized(this) {
        if(_appHashCacheDao == null) {
          _appHashCacheDao = new AppHashCacheDao_Impl(this);
        }
        return _appHashCacheDao;
      }
    }
  }

  @Override
  public AppAnalyzeCacheDao appAnalyzeCacheDao() {
    // Same lazy pattern as appHashCacheDao, with its own field but the same lock on this.
    if (_appAnalyzeCacheDao != null) {
      return _appAnalyzeCacheDao;
    } else {
      synchronized(this) {
        if(_appAnalyzeCacheDao == null) {
          _appAnalyzeCacheDao = new AppAnalyzeCacheDao_Impl(this);
        }
        return _appAnalyzeCacheDao;
      }
    }
  }
}
