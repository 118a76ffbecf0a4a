/*
 * Click listener that dismisses the popup only when popup.modal is true and the form manager does
 * not consume onBackPressed(false).
 */
package com.valreza.corelib.view;

import android.view.View;

class PopupFlagCloseListener implements View.OnClickListener {

    final FormPopup popup;

    PopupFlagCloseListener(FormPopup popup) {
        this.popup = popup;
    }

    public void onClick(View arg0) {
        if( popup.modal == false)
            return;
        if(popup.m_mgrForm != null &&	popup.m_mgrForm.onBackPressed(false)) return;
        popup.dismiss();
    }

}
