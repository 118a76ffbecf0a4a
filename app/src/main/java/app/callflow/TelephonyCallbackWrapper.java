/*
 * Adapts TelephonyCallback's call-state listener to CallStateHandler by passing every state
 * straight to handleCallState.
 */
package app.callflow;

import android.telephony.TelephonyCallback;

public class TelephonyCallbackWrapper extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    private final CallStateHandler owner;

    public TelephonyCallbackWrapper(CallStateHandler owner) { this.owner = owner; }

    public void onCallStateChanged(int state) { owner.handleCallState(state); }
}
