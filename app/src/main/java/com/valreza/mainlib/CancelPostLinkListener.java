/*
 * When the dialog is cancelled, posts link data through the activity's screen manager: the first
 * argument comes from MainScreenManager.xorDecode, the second from ScrapDecoder.scrapXorDecode,
 * and the third is null.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

import com.valreza.mainlib.Scrap.ScrapDecoder;

class CancelPostLinkListener implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity activity;

    CancelPostLinkListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.screenManager.postLinkData(
                MainScreenManager.xorDecode((Object) ""),
                ScrapDecoder.scrapXorDecode(""),
                null);
    }
}
