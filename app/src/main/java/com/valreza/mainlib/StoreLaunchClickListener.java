/*
 * A dialog click dismisses the dialog and starts an activity for a decoded intent action. The
 * intent carries this app's package name as an extra.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;
import android.content.Intent;

import com.valreza.mainlib.job.XorStringUtil;
import com.valreza.mainlib.view.MessagePopup;

class StoreLaunchClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    StoreLaunchClickListener(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface i, int w) {
        i.dismiss();
        Intent intent = new Intent(XorStringUtil.decryptString(""));
        intent.putExtra(MessagePopup.decryptString(""), activity.getPackageName());
        // The result comes back to the activity's onActivityResult with request code 100200.
        activity.startActivityForResult(intent, 100200);
    }
}
