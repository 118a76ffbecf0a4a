/*
 * Dialog button handler that ends the process through FxShieldUtil.exitApp when clicked.
 */
package com.valreza.corelib.security.fxshield;

import android.content.DialogInterface;

class TerminateListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FxShieldUtil.exitApp();
    }

}
