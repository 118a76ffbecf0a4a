package app.callflow;

/** Receives the call state from TelephonyCallbackWrapper. */
public interface ColumnGroup {
    void handleCallState(int state);
}
