package com.calvono.ymobilemonitor.sdk.android.analyze;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calvono.ymobilemonitor.sdk.android.analyze.cache.AppHashCache;
import com.calvono.ymobilemonitor.sdk.android.analyze.cache.IAppHashCache;
import com.calvono.ymobilemonitor.sdk.android.analyze.cache.SQLiteAppHashCache;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed packages with the MD5 of each APK. A hash is computed only when the hash
 * cache has none for the package's install and update times. Must not run on the main thread
 * (the cache is a Room database).
 */
public class DeviceInstalledAppScanner implements IAppScanner {
    private final IAppHashCache hashCache;

    public DeviceInstalledAppScanner(final Context context) {
        this.hashCache = new SQLiteAppHashCache(context);
    }

    @Override
    public List<AppInfo> scan(final Context context) {
        final List<AppInfo> rtn = new ArrayList<>();
        for (PackageInfo pkg : context.getPackageManager().getInstalledPackages(0)) {
            final AppHashCache cached = hashCache.get(pkg.packageName, pkg.firstInstallTime, pkg.lastUpdateTime);
            String md5 = cached != null ? cached.getMd5Hash() : null;
            if (md5 == null && pkg.applicationInfo != null && pkg.applicationInfo.sourceDir != null) {
                md5 = md5Of(pkg.applicationInfo.sourceDir);
                if (md5 != null) {
                    hashCache.update(pkg.packageName, md5, pkg.firstInstallTime, pkg.lastUpdateTime);
                }
            }
            rtn.add(new AppInfo(pkg.packageName, md5));
        }
        return rtn;
    }

    // Null when the APK can't be read.
    private static String md5Of(final String path) {
        try (InputStream in = new FileInputStream(path)) {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            final StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
