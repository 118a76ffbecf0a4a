package app.callflow;

/** Receives the call state from TelephonyCallbackWrapper. */
public interface CallStateHandler {
    void handleCallState(int state);
}
