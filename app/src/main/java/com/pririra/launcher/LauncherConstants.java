package com.pririra.launcher;

/** Call states a CallQuest service waits for (bit flags). */
public final class LauncherConstants {
    public static final byte CALLQUEST_SERVICE_CALL_STATE_NONE = 0;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_IDLE = 1;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_RINGING = 2;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_CALLING = 4;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING = 8;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_END_FROM_CALLING = 16;
    public static final byte CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL = 32;

    private LauncherConstants() {
    }
}
