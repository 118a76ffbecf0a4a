/*
 * Contract for per-uuid records of analyzed packages and their hashes: add, count, delete and list
 * by uuid.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.cache;

import java.util.List;

public interface IAppAnalyzeCache {
    void add(String uuid, String packageId, String md5Hash);
    long count(String uuid);
    void delete(String uuid, String packageId);
    List<AppAnalyzeCache> getAll(String uuid);
}
