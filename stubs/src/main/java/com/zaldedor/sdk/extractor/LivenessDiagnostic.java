// Stand-in for the face-extractor vendor SDK (com.zaldedor.sdk, not available): called members only.
// The widget picks values 17 and 18 by ordinal (sensor-issue warning and rejection).
package com.zaldedor.sdk.extractor;

public enum LivenessDiagnostic {
    NotRated, PhotoDetected, LivenessDetected, Unsuccess, UnsuccessLowPerformance, UnsuccessGlasses,
    UnsuccessLight, UnsuccessNoMovement, UnsuccessWrongDirection, UnsuccessTooFar, UnsuccessTooClose,
    UnsuccessFaceNotFound, UnsuccessTimeout, UnsuccessMultipleFaces, UnsuccessBlurred, UnsuccessEyesClosed,
    UnsuccessNotFrontal, SensorIssueWarning, SensorIssueRejected
}
