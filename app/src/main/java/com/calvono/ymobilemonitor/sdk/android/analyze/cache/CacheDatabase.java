/*
 * Declares the Room database over the AppAnalyzeCache and AppHashCache tables at schema version 1.
 * It lazily builds one shared instance, from which callers obtain both DAOs.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(
        entities = {AppAnalyzeCache.class, AppHashCache.class},
        version = 1, exportSchema = false
)
public abstract class CacheDatabase extends RoomDatabase {
    public abstract AppAnalyzeCacheDao appAnalyzeCacheDao();
    public abstract AppHashCacheDao appHashCacheDao();

    private static CacheDatabase instance;

    public static final String DATABASE_NAME = "mobilemonitor-cache-database";

    // synchronized, so concurrent first calls build only one instance. Building from the
    // application context means the long-lived instance keeps no reference to the context passed
    // in.
    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(
                    context.getApplicationContext(),
                    CacheDatabase.class,
                    DATABASE_NAME
            ).build();
        }

        return instance;
    }
}
