/*
 * Dialog button listener that closes the dialog it belongs to, whichever button index is passed.
 */
package com.valreza.mainlib.rootlayout;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
