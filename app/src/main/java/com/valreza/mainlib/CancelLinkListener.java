/*
 * When the dialog is cancelled, posts link data through the activity's screen manager, with two
 * arguments from MainScreenManager.xorDecode and a null third argument.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class CancelLinkListener implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity activity;

    CancelLinkListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.screenManager.postLinkData(
                MainScreenManager.xorDecode((Object) ""),
                MainScreenManager.xorDecode((Object) ""),
                null);
    }
}
