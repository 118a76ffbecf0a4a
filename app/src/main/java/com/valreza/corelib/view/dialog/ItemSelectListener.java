/*
 * Receives the chosen row's code and name, and its position in the dialog's item list.
 */
package com.valreza.corelib.view.dialog;

public interface ItemSelectListener {
    public void onItemSelected(String code, String name, int selectedIndex);
}
