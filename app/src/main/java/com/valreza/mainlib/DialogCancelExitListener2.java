/*
 * On cancel, it removes the dialog with the stored id and then terminates the app. Both steps use
 * the static activity instance, not the activity field.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

// === Dialog cancel exit listener 2 ===
class DialogCancelExitListener2 implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity activity;
    final int dialogId;
    DialogCancelExitListener2(DWSmartBaseActivity activity_, int id) {
        this.activity = activity_;
        dialogId = id;
    }
    @Override public void onCancel(DialogInterface dialog) {
        DWSmartBaseActivity.getInstance().removeDialog(dialogId);
        DWSmartBaseActivity.getInstance().terminateApp();
    }
}
