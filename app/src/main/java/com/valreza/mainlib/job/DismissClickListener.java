/*
 * Dialog button listener that dismisses its dialog whichever button was pressed, since the button
 * index is ignored.
 */
package com.valreza.mainlib.job;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(AppLinkLoginJob owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final AppLinkLoginJob owner;
}
