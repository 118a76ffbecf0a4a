/*
 * Bridges keypad results to KeySecManager. Both callbacks first turn off the main activity's
 * secure-key state, passing needClearBorder, and only then forward the intent: done goes to
 * handleResult with true, and cancel goes to handleCancel.
 */
package com.valreza.corelib.security;

import android.content.Intent;

import com.quarira.transkey.ITransKeyActionListener;
import com.valreza.corelib.util.Util;

/** Takes the inline keypad's done and cancel and hands them to the manager. */
class KeySecListener implements ITransKeyActionListener {
    final KeySecManager keySecManager;
    final boolean needClearBorder;

    KeySecListener(KeySecManager keySecManager, boolean needClearBorder) {
        this.keySecManager = keySecManager;
        this.needClearBorder = needClearBorder;
    }

    @Override
    public void done(Intent data) {
        Util.getMainActivity().setSecKeyActive(false, needClearBorder);
        keySecManager.handleResult(data, true);
    }

    @Override
    public void cancel(Intent data) {
        Util.getMainActivity().setSecKeyActive(false, needClearBorder);
        keySecManager.handleCancel(data);
    }
}
