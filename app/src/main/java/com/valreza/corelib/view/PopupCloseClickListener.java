package com.valreza.corelib.view;

import android.view.View;

/**
 * Click listener that dismisses the popup unless the popup's form manager handles
 * onBackPressed(false) first.
 */
class PopupCloseClickListener implements View.OnClickListener {

    final FormPopup popup;

    PopupCloseClickListener(FormPopup popup) {
        this.popup = popup;
    }

    public void onClick(View arg0) {
        if(popup.m_mgrForm != null &&	popup.m_mgrForm.onBackPressed(false)) return;
        popup.dismiss();
    }

}
