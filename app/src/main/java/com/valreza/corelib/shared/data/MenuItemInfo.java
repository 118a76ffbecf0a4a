/*
 * Package-private holder pairing a fixed MainMenuItem with a mutable label and Market.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.shared.ItemMaster.Market;

class MenuItemInfo {

    MenuItemInfo(MainMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    String label;
    final MainMenuItem menuItem;
    Market market;
}
