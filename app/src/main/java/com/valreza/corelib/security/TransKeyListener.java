/*
 * Handles input events from the TransKey control and, after each event, reports the current input
 * length to the KeySecManager's secDataListener if one is set. editText must be a CtlEditText
 * because it is cast to one. When auto-done is on and the length reaches maxLength, the result
 * depends on the setup. With bAutoCheckAll false and a listener present, the listener gets the
 * built password, the cipher data and its digest, and the view stays shown; otherwise the control
 * view is hidden with true.
 */
package com.valreza.corelib.security;

import android.widget.EditText;

import com.valreza.corelib.control.CtlEditText;
import com.quarira.transkey.ITransKeyActionListenerEx;

class TransKeyListener implements ITransKeyActionListenerEx {
    final KeySecManager keySecManager;
    final EditText editText;
    final int maxLength;
    final boolean bAutoCheckAll;

    TransKeyListener(KeySecManager keySecManager, EditText editText, int maxLength, boolean bAutoCheckAll) {
        this.keySecManager = keySecManager;
        this.editText = editText;
        this.maxLength = maxLength;
        this.bAutoCheckAll = bAutoCheckAll;
    }

    @Override
    public void input(int even) {
        int dataLen = this.keySecManager.transKeyCtrl.getInputLength();

        if (this.keySecManager.secDataListener != null) {
            this.keySecManager.secDataListener.onSecLength(dataLen);
        }

        // With maxLength 6, this fires on the sixth input and again on any later input, because
        // the check is >=.
        if (((CtlEditText) this.editText).isAutoDone() && dataLen >= this.maxLength) {
            if (!this.bAutoCheckAll && this.keySecManager.secDataListener != null) {
                SecDataListener listener = this.keySecManager.secDataListener;
                String password = this.keySecManager.makePassword(dataLen);
                String cipherData = this.keySecManager.transKeyCtrl.getCipherData();
                listener.onSecChangedData(password, cipherData, this.keySecManager.digestDecryptedData(this.keySecManager.transKeyCtrl.getCipherData()));
                return;
            }
            this.keySecManager.hideTransKeyCtlView(true);
        }
    }
}
