// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics), whose classes
// the served play-services-analytics package does not carry here: keeps its settings, sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    public boolean advertisingIdCollection;
    public boolean exceptionReporting;
    public boolean anonymizeIp;

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setAnonymizeIp(boolean anonymize) {
        anonymizeIp = anonymize;
    }
}
