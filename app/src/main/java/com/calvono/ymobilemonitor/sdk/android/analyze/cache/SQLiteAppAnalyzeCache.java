/*
 * Implements IAppAnalyzeCache by passing each call straight to the DAO of the shared CacheDatabase
 * obtained from the context.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import android.content.Context;

import java.util.List;

public class SQLiteAppAnalyzeCache implements IAppAnalyzeCache {
    protected final CacheDatabase db;

    public SQLiteAppAnalyzeCache(final Context context) {
        db = CacheDatabase.getInstance(context) ;
    }

    public void add(final String uuid, final String packageId, final String md5Hash) {
        // The arguments are reordered to the entity constructor's (packageId, uuid, md5Hash).
        // Adding the same uuid and package twice keeps one row, so count stays 1.
        db.appAnalyzeCacheDao().insert(new AppAnalyzeCache(packageId, uuid, md5Hash));
    };

    public long count(final String uuid) {
        return db.appAnalyzeCacheDao().count(uuid);
    }

    public void delete(final String uuid, final String packageId) {
        db.appAnalyzeCacheDao().delete(uuid, packageId);
    };

    @Override
    public List<AppAnalyzeCache> getAll(final String uuid) {
        return db.appAnalyzeCacheDao().getAll(uuid);
    }
}
