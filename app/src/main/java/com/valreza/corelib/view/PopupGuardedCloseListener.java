/*
 * Click listener that dismisses the popup only when popup.modal is false and the form manager does
 * not consume onBackPressed(false).
 */
package com.valreza.corelib.view;

import android.view.View;

class PopupGuardedCloseListener implements View.OnClickListener {

    final FormPopup popup;

    PopupGuardedCloseListener(FormPopup popup) {
        this.popup = popup;
    }

    public void onClick(View arg0) {
        if( popup.modal == true)
            return;
        if(popup.m_mgrForm != null &&	popup.m_mgrForm.onBackPressed(false)) return;
        popup.dismiss();
    }

}
