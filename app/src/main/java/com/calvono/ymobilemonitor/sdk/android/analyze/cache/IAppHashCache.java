/*
 * Contract for caching a package's hash keyed by its install and update times, with lookup,
 * listing and update.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import java.util.List;

public interface IAppHashCache {
    AppHashCache get(String packageId, Long installedDatetime, Long updatedDatetime);
    List<AppHashCache> getAll();
    void update(String packageId, String md5Hash, long installedDatetime, long updatedDatetime);
}
