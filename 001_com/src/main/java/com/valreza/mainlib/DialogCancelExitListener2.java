package com.valreza.mainlib;

import android.content.DialogInterface;

// === Dialog cancel exit listener 2 ===
class DialogCancelExitListener2 implements DialogInterface.OnCancelListener {
    final DWSmartBaseActivity_2 activity;
    final int dialogId;
    DialogCancelExitListener2(DWSmartBaseActivity_2 activity_, int id) {
        this.activity = activity_;
        dialogId = id;
    }
    @Override public void onCancel(DialogInterface dialog) {
        DWSmartBaseActivity_2.getInstance().removeDialog(dialogId);
        DWSmartBaseActivity_2.getInstance().terminateApp();
    }
}
