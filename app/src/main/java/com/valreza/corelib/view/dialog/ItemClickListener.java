/*
 * Handles a row click by finding the ListItem from the row's id (its position), then passing code,
 * name and index to the dialog's ItemSelectListener. The dialog is then dismissed.
 */
package com.valreza.corelib.view.dialog;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ItemAdapter.AdapterView owner;

    ItemClickListener(ItemAdapter.AdapterView itemView) {
        super();
        owner = itemView;
    }

    @Override
    public void onClick(View view) {
        ListItem findItem = (ListItem) owner.adapter.getItem(view.getId());
        // The dialog's listener must be set through setOnItemSelectedListener before any row is
        // clicked.
        owner.adapter.dialog.listener.onItemSelected(findItem.getCode(), findItem.getName(), view.getId());
        owner.adapter.dialog.dismiss();
    }

}
