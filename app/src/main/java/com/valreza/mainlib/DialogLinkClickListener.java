/*
 * Dialog button listener that dismisses the dialog when one is given, then posts link data through
 * the activity's linkHandler with values from DataStore.transformChars and
 * ScrapTextStrings.decodeText.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

import com.valreza.mainlib.Scrap.ScrapTextStrings;
import com.ixlevia.main.DataStore;

class DialogLinkClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;

    DialogLinkClickListener(DWSmartBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        activity.linkHandler.postLinkData(DataStore.transformChars((Object) ""), ScrapTextStrings.decodeText(""), null);
    }
}
