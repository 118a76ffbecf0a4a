package com.pririra.launcher;

/** The requests the SDK sends to its server. */
public enum LauncherServiceType {
    REGISTRATION, ACK, ACK_ONLY, SERVICE, DELETE, DELETE_ONLY, SVCAGREE, FEEDBACK, PAY_KEY, VALID, NONE
}
