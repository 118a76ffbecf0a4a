/*
 * Pairs an open form popup with the main-menu item that opened it, one entry per element of
 * QuickMenuManager's popup stack. Either field may later be set to null.
 */
package com.valreza.mainlib.rootlayout;

import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.view.FormPopup;

public class PopupEntry {
    final QuickMenuManager owner;
    public FormPopup popup;
    public MainMenuItem item;

    public PopupEntry(QuickMenuManager owner, FormPopup popup, MainMenuItem item) {
        this.owner = owner;
        this.popup = popup;
        this.item = item;
    }
}
