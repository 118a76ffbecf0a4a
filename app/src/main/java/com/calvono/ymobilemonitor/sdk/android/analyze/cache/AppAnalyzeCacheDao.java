/*
 * Room queries over app_anlyz_cache, each one filtered by uuid: list all rows, count them, look
 * one up by uuid and package, insert, and delete by uuid and package.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import static androidx.room.OnConflictStrategy.IGNORE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;
import java.util.Optional;

@Dao
interface AppAnalyzeCacheDao {
    @Query(value = "SELECT * FROM app_anlyz_cache WHERE uuid = :uuid")
    List<AppAnalyzeCache> getAll(String uuid);

    @Query(value = "SELECT COUNT(*) FROM app_anlyz_cache WHERE uuid = :uuid")
    long count(String uuid);

    @Query(value = "SELECT * FROM app_anlyz_cache WHERE uuid = :uuid and pckg_id = :pckgId")
    Optional<AppAnalyzeCache> get(String uuid, String pckgId);

    /**
     * IGNORE works with the unique (pckg_id, uuid) index: a second insert for the same pair is
     * dropped, so the first stored hash stays.
     */
    @Insert(onConflict = IGNORE)
    void insert(AppAnalyzeCache item);

    @Query(value = "DELETE FROM app_anlyz_cache WHERE uuid = :uuid and pckg_id = :pckgId")
    void delete(String uuid, String pckgId);
}
