package com.valreza.corelib.view;

import android.view.View;

/**
 * Click listener whose onClick does nothing; registering it makes a view clickable, so taps are
 * absorbed.
 */
class PopupBlankClickListener implements View.OnClickListener {

    final FormPopup popup;

    PopupBlankClickListener(FormPopup popup) {
        this.popup = popup;
    }

    public void onClick(View arg0) {

    }

}
