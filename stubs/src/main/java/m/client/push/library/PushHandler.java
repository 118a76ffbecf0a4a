// Stand-in for the push SDK's configuration holder (vendor SDK, not available): the push type
// is read from the app's meta-data "push_type" (empty when not set).
package m.client.push.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushHandler {
    private static PushHandler instance;

    public static class PushConfigInfo {
        private final String pushType;

        PushConfigInfo(String pushType) {
            this.pushType = pushType;
        }

        public String getPushType() {
            return pushType;
        }
    }

    public static synchronized PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    public PushConfigInfo getPushConfigInfo(Context context) {
        String type = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("push_type") != null) {
                type = info.metaData.getString("push_type");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data
        }
        return new PushConfigInfo(type);
    }
}
