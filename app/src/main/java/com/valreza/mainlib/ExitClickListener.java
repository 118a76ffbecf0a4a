/*
 * Button handler that calls terminateApp on the stored activity; it does not dismiss the dialog
 * itself.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    ExitClickListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.terminateApp();
    }
}
