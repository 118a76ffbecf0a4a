/*
 * Click listener that dismisses its MessageDialog only when the dialog's dismissOnClick flag is
 * set at the moment of the click.
 */
package com.valreza.corelib.view.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    DismissClickListener(MessageDialog messageDialog) {
        super();
        dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.dismissOnClick) {
            dialog.dismiss();
        }
    }

}
