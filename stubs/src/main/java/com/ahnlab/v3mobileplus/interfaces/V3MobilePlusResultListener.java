// Stand-in for the antivirus app's scan-result callback (com.ahnlab.v3mobileplus, vendor SDK).
package com.ahnlab.v3mobileplus.interfaces;

public interface V3MobilePlusResultListener {
    /** A scan finished; info is the app's JSON report. */
    void onScanResult(String info);
}
