package app.callflow;

import com.pririra.launcher.data.LauncherServiceConfigData;

public class ServiceConfigHolder {
    private static final LauncherServiceConfigData configData = new LauncherServiceConfigData();

    private ServiceConfigHolder() {
    }

    public static LauncherServiceConfigData getConfigData() {
        return configData;
    }
}
