/*
 * Click listener that closes the clicked dialog whichever button was pressed; a null dialog is
 * ignored.
 */
package com.valreza.corelib.security;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    FidoAuthManager authManager;

    DialogDismissListener(FidoAuthManager fidoAuthManager) {
        authManager = fidoAuthManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null)
            dialog.dismiss();
    }
}
