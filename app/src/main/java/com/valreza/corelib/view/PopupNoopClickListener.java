package com.valreza.corelib.view;

import android.view.View;

/**
 * Click listener with an empty onClick; attaching it makes a view clickable, so taps are absorbed
 * without effect.
 */
class PopupNoopClickListener implements View.OnClickListener {

    final FormPopup popup;

    PopupNoopClickListener(FormPopup popup) {
        this.popup = popup;
    }

    public void onClick(View arg0) {

    }

}
