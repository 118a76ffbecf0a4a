/*
 * Button handler that dismisses the dialog when present, then posts link data through the
 * activity's screen manager with arguments from QuickMenuManager.decodeString and
 * TickerSelection.decodeString and a null third argument.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

import com.valreza.mainlib.rootlayout.QuickMenuManager;
import com.valreza.mainlib.view.ticker.TickerSelection;

class PostLinkClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    PostLinkClickListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        activity.screenManager.postLinkData(
                QuickMenuManager.decodeString(""),
                TickerSelection.decodeString(""),
                null);
    }
}
