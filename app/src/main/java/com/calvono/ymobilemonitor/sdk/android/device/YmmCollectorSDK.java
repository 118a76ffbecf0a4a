package com.calvono.ymobilemonitor.sdk.android.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the device information the host sends with its session: model, OS level, app package
 * and whether each app named by setChkAppName is installed. getCollectorData answers "code" "0000"
 * with the data (a JSON text) under the key asked for; with no context or no licence key set it
 * answers an error code and no data.
 */
public class YmmCollectorSDK {
    public static final String CODE_OK = "0000";
    public static final String CODE_NO_CONTEXT = "1001";
    public static final String CODE_NO_LICENSE = "1002";
    public static final String CODE_FAIL = "1999";

    private Context context;
    private String licenseKey;
    private String chkAppName;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setChkAppName(String chkAppName) {
        this.chkAppName = chkAppName;
    }

    public Map<String, String> getCollectorData(String key) {
        Map<String, String> rtn = new HashMap<>();
        if (context == null) {
            rtn.put("code", CODE_NO_CONTEXT);
            return rtn;
        }
        if (licenseKey == null || licenseKey.isEmpty()) {
            rtn.put("code", CODE_NO_LICENSE);
            return rtn;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("model", Build.MODEL);
            data.put("sdk", Build.VERSION.SDK_INT);
            data.put("package", context.getPackageName());
            JSONObject apps = new JSONObject();
            if (chkAppName != null) {
                PackageManager pm = context.getPackageManager();
                for (String name : chkAppName.split(",")) {
                    if (name.isEmpty()) continue;
                    boolean installed;
                    try {
                        pm.getPackageInfo(name, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }
                    apps.put(name, installed);
                }
            }
            data.put("apps", apps);
            rtn.put("code", CODE_OK);
            rtn.put(key, data.toString());
        } catch (Exception e) {
            rtn.put("code", CODE_FAIL);
        }
        return rtn;
    }
}
