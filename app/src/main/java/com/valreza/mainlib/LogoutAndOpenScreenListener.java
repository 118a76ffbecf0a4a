/*
 * Handles a dialog click by logging out, storing the user id under a decoded LinkData key, and
 * opening the given screen with its parameter in the main view.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

import com.valreza.corelib.shared.LinkData;
import com.ixlevia.main.AccountInfo2;
import com.ixlevia.main.KeyEventCodes;

// === Logout and open screen listener ===
class LogoutAndOpenScreenListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    final String userId;
    final String savedValue;
    final String screenNo;
    final String screenParam;
    LogoutAndOpenScreenListener(DWSmartBaseActivity activity1, String s1, String s2, String s3, String s4) {
        this.activity = activity1;
        this.userId = s1;
        this.savedValue = s2;
        this.screenNo = s3;
        this.screenParam = s4;
    }
    @Override public void onClick(DialogInterface d, int w) {
        if (d != null)
            d.dismiss();

        // The data below is written only after the logout has been started, and the screen opens
        // last.
        activity.startLogout(false, false, true, true);

        LinkData.setData(KeyEventCodes.decodeString(""), userId);
        // savedValue must not be null, because length() is called on it before any other check.
        if (savedValue.length() != 0 && !savedValue.contains(""))
            LinkData.setData(AccountInfo2.decodeString((Object) ""), savedValue);
        activity.mainView.openScreen(screenNo, screenParam);
    }
}
