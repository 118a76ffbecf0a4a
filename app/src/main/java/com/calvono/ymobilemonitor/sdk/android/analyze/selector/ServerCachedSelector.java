/*
 * Compares the scanned apps with a per-detector cache of package id and MD5 hash and returns only
 * the differences. selectTarget marks each entry Deleted, New or Updated against the cache,
 * getDetectType reports ServerCacheInit while the detector's cache is empty, and commit writes
 * those marks back. The cache changes only in commit, so selectTarget and getDetectType see the
 * previous state until commit runs on the marked list.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.selector;

import android.content.Context;
import android.util.Log;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfoType;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;
import com.calvono.ymobilemonitor.sdk.android.analyze.cache.AppAnalyzeCache;
import com.calvono.ymobilemonitor.sdk.android.analyze.cache.IAppAnalyzeCache;
import com.calvono.ymobilemonitor.sdk.android.analyze.cache.SQLiteAppAnalyzeCache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ServerCachedSelector implements IAnalyzeTargetSelector {
    private static final String TAG = "ServerCachedSelector";
    protected final IAppAnalyzeCache cache;

    /**
     * The public constructor always uses the SQLite cache; the protected one lets subclasses
     * supply another IAppAnalyzeCache.
     */
    public ServerCachedSelector(final Context context) {
        cache = new SQLiteAppAnalyzeCache(context);
    }

    protected ServerCachedSelector(final IAppAnalyzeCache cache) {
        this.cache = cache;
    }

    @Override
    public void commit(String detector, List<AppInfo> appInfo) {
        // Only entries typed New, Updated or Deleted change the cache; None falls through the
        // switch. A failure on one entry is logged and the loop goes on with the next.
        for(AppInfo info : appInfo) {
            try {
                switch (info.getType())
                {
                    case New:
                    case Updated:
                        cache.add(detector, info.getPackageId(), info.getMd5Hash());
                        break;

                    case Deleted:
                        cache.delete(detector, info.getPackageId());
                        break;
                }
            } catch (final Exception ex) {
                Log.e(TAG, "Failed to commit app info.");
            }
        }
    }

    @Override
    public DetectType getDetectType(final String detector, List<AppInfo> appInfo) {

        if (cache.count(detector) == 0) return DetectType.ServerCacheInit;
        return DetectType.ServerCache;
    }

    @Override
    public List<AppInfo> selectTarget(final String detector, List<AppInfo> appInfo) {
        final List<AppInfo> rtn = new LinkedList<>();
        final List<AppAnalyzeCache> caches = cache.getAll(detector);

        // check removed apps.
        for(AppAnalyzeCache chs : caches) {
            // Each cached package id absent from the scan becomes a new AppInfo carrying only the
            // id and Deleted; these entries come before all others in the result.
            boolean found = false;
            for(AppInfo info : appInfo) if (Objects.equals(info.getPackageId(), chs.getPckgId())) { found = true; break; }
            if (found) continue;
            AppInfo seq = new AppInfo();
            seq.setPackageId(chs.getPckgId());
            seq.setType(AppInfoType.Deleted);
            rtn.add(seq);
        }

        // add updated & new app; unchanged apps are left out.
        for(AppInfo info : appInfo) {
            AppInfoType type = AppInfoType.New;
            for(AppAnalyzeCache chs : caches) {
                if (Objects.equals(info.getPackageId(), chs.getPckgId())) {
                    type = AppInfoType.None;
                    if (!Objects.equals(info.getMd5Hash(), chs.getMd5Hash())) {
                        type = AppInfoType.Updated;
                    }
                    break;
                }
            }
            if (type == AppInfoType.None) continue;
            // The caller's AppInfo objects are changed and reused in the returned list.
            info.setType(type);
            rtn.add(info);
        }

        // The result is read-only; both loops walk the whole cache list per app, so cost grows
        // with cache size times app count.
        return Collections.unmodifiableList(rtn);
    }
}
