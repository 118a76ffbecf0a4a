package com.valreza.corelib.view;

/**
 * Single-method interface; implementers run onPopupAction when called.
 */
public interface PopupCallback {
    void onPopupAction();
}
