/*
 * Forwards dialog button clicks to a wrapped listener and does nothing when no listener is
 * wrapped. The PermissionActivity is stored but is not used in the click.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

/*
 * Forwards clicks to a wrapped listener
 */
class DelegatingClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    final DialogInterface.OnClickListener inner;
    DelegatingClickListener(PermissionActivity a,
                            DialogInterface.OnClickListener l) { this.activity = a; this.inner = l; }
    @Override public void onClick(DialogInterface i, int w) { if (inner != null) inner.onClick(i,    1); }
}
