/*
 * Button handler that calls exitApplication(false) on the stored activity and only afterwards
 * dismisses the dialog.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    ExitAppListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitApplication(false);
        dialog.dismiss();
    }
}
