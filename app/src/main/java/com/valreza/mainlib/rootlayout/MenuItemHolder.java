/*
 * Plain holder that pairs a main-menu item with a title and subtitle for the quick menu bar. Its
 * fields are public and mutable, and nothing here checks them.
 */
package com.valreza.mainlib.rootlayout;

import com.valreza.corelib.shared.data.MainMenuItem;

class MenuItemHolder {
    final QuickMenuBar owner;
    public MainMenuItem menuItem;
    public String title;
    public String subtitle;

    public MenuItemHolder(QuickMenuBar owner, MainMenuItem menuItem, String title, String subtitle) {
        this.owner = owner;
        this.menuItem = menuItem;
        this.title = title;
        this.subtitle = subtitle;
    }
}
