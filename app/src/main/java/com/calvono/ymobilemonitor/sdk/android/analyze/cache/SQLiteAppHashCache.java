/*
 * Implements IAppHashCache over the shared CacheDatabase, turning each call into one DAO query or
 * upsert.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import android.content.Context;

import java.util.List;

public class SQLiteAppHashCache implements IAppHashCache {
    protected final CacheDatabase db;

    public SQLiteAppHashCache(final Context context) {
        db = CacheDatabase.getInstance(context);
    }

    @Override
    public AppHashCache get(final String packageId, final Long installedDatetime, final Long updatedDatetime) {
        // Returns null when no row matches all three values; a null time never matches, because
        // SQL equality with NULL is never true.
        return db.appHashCacheDao().find(packageId, installedDatetime, updatedDatetime);
    }

    @Override
    public List<AppHashCache> getAll() {
        return db.appHashCacheDao().getAll();
    }

    @Override
    public void update(final String packageId, final String md5Hash, final long installedDatetime, final long updatedDatetime) {
        // Example: update("p","h1",100,200) followed by update("p","h2",100,300) leaves one row
        // for p, so get("p",100L,200L) then returns null.
        db.appHashCacheDao().upsert(new AppHashCache(packageId, md5Hash, installedDatetime, updatedDatetime));
    };

}
