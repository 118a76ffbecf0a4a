/*
 * Forwards a click on the dialog's cancel button to
 * FingerprintDialogFragment.onCancelButtonClicked, which reports the cancel and dismisses.
 */
package com.ixlevia.runtime;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final FingerprintDialogFragment owner;

    public CancelClickListener(FingerprintDialogFragment fingerprintDialogFragment) {
        this.owner = fingerprintDialogFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.onCancelButtonClicked();
    }
}
