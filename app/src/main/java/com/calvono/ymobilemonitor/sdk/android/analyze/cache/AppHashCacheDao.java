/*
 * Room access to app_hash_cache: list every row, find one row by package and both timestamps,
 * upsert a row, and delete one.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
interface AppHashCacheDao {
    @Query(value = "SELECT * FROM app_hash_cache")
    List<AppHashCache> getAll();

    @Query(value = "SELECT * FROM app_hash_cache WHERE pckg_id = :packageId and instld_dttm = :installedDatetime and updtd_dttm = :updatedDatetime")
    AppHashCache find(String packageId, Long installedDatetime, Long updatedDatetime);

    /**
     * REPLACE works with the unique pckg_id index, so a package keeps at most one row and a new
     * upsert removes the old row.
     */
    @Insert(onConflict = REPLACE)
    void upsert(AppHashCache item);

    @Delete
    void delete(AppHashCache item);
}
