/*
 * Relays the main activity's result for request code 1001 to one of two runnables, then clears
 * itself as the activity's result listener.
 */
package com.valreza.corelib.security;

import android.content.Intent;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.util.Util;

class ActivityResultCallback implements BaseActivity.ActivityResultListener {
    CertManagerCloud certManager;
    Runnable cancelRunnable;
    Runnable okRunnable;

    ActivityResultCallback(CertManagerCloud certManager, Runnable okRunnable, Runnable cancelRunnable) {
        this.certManager = certManager;
        this.okRunnable = okRunnable;
        this.cancelRunnable = cancelRunnable;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001)
            if (resultCode == -1) {
                okRunnable.run();
            } else {
                cancelRunnable.run();
            }
        // Runs after any result, even for other request codes, so this callback fires at most
        // once.
        Util.getMainActivity().setActivityResultListener(null);
    }
}
