// Stand-in for the antivirus app's threat-app callback (com.ahnlab.v3mobileplus, vendor SDK).
package com.ahnlab.v3mobileplus.interfaces;

public interface V3MobilePlusThreatAppListener {
    /** The threat-app scan finished; info is the app's JSON report. */
    void onThreatAppScanCompleted(String info);
}
