/*
 * Returns the helper's status views to the idle hint: hint colour, hint text on the first line, an
 * empty second line, and centred alignment. FingerprintAuthHelper posts it 1600 ms after each
 * warning message, and cancels it on success.
 */
package com.ixlevia.runtime;

import android.view.View;

import com.valreza.corelib.R;

public class ResetHintRunnable implements Runnable {

    public final FingerprintAuthHelper host;


    public ResetHintRunnable(FingerprintAuthHelper fingerprintAuthHelper) {
        this.host = fingerprintAuthHelper;
    }

    @Override
    public void run() {
        // Reads the helper's package-private views directly, so it must stay in the same package.
        host.statusView1.setTextColor(this.host.statusView1.getResources().getColor(R.color.hint_color));
        host.statusView2.setTextColor(this.host.statusView1.getResources().getColor(R.color.hint_color));
        host.statusView1.setText(this.host.statusView1.getResources().getString(R.string.fingerprint_hint));
        host.statusView2.setText("");
        host.statusView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        host.statusView2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }
}
