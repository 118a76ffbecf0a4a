package com.valreza.corelib.view;

import android.view.View;

/**
 * Click listener that dismisses the popup through the form manager's onBackPressed(false) check.
 * When constructed with dismissBlocked true, every click is ignored.
 */
class PopupDismissGuardListener implements View.OnClickListener {

    final FormPopup popup;
    final boolean dismissBlocked;

    PopupDismissGuardListener(FormPopup popup, boolean dismissBlocked) {
        this.popup = popup;
        this.dismissBlocked = dismissBlocked;
    }

    public void onClick(View arg0) {
        if (dismissBlocked)
            return;
        if(popup.m_mgrForm != null &&	popup.m_mgrForm.onBackPressed(false)) return;
        popup.dismiss();
    }

}
