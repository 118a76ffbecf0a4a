/*
 * Immutable code and name pair shown as one row in ItemListDialog, and passed back to
 * ItemSelectListener on selection.
 */
package com.valreza.corelib.view.dialog;

public class ListItem {
    private String code;
    private String name;

    public ListItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
