/*
 * Click handler that toggles the base view's menu through the activity singleton and passes the
 * returned state to the quick menu view's select button. It then reports the click through
 * CtlCommon.ctlGAEvent, so the event is sent after the state has changed.
 */
package com.valreza.mainlib.rootlayout;

import android.view.View;

import com.valreza.corelib.util.CtlCommon;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.view.MessagePopup;

class MenuSelectClickListener implements View.OnClickListener {
    final QuickMenuView owner;

    MenuSelectClickListener(QuickMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.setSelectMenuButton(DWSmartBaseActivity.getInstance().getBaseView().toggleMenu());
        CtlCommon.ctlGAEvent("", QuickMenuManager.decodeString(""),
                             MessagePopup.decryptString(""),
                             QuickMenuManager.decodeString(""));
    }
}
