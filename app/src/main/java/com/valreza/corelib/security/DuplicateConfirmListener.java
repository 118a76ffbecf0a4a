package com.valreza.corelib.security;

import android.content.DialogInterface;

/** The user goes on despite a duplicated user: opens the terms screen as for a new user. */
class DuplicateConfirmListener implements DialogInterface.OnClickListener {
    final CertManagerCloud cloudManager;

    DuplicateConfirmListener(CertManagerCloud cloudManager) {
        this.cloudManager = cloudManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cloudManager.openScriptScreen(CertManagerCloud.duplicateScriptName, "");
    }
}
