/*
 * Dialog button handler that resets the detection count, so a later detection can show the dialog
 * again.
 */
package com.valreza.corelib.security.fxshield;

import android.content.DialogInterface;

class KeepUseListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FxShieldUtil.resetDetectCount();
    }
}
