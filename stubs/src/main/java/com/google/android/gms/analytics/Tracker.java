// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics), whose classes
// the served play-services-analytics package does not carry here; only the type is needed.
package com.google.android.gms.analytics;

public class Tracker {
}
