/*
 * Click handler that forwards to a wrapped listener, always passing 0 as the button index
 * whichever button was pressed; with a null wrapped listener the click has no effect.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class PermissionClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;
    final DialogInterface.OnClickListener wrappedListener;

    PermissionClickListener(PermissionActivity act,
                            DialogInterface.OnClickListener parent) {
        this.activity = act;
        this.wrappedListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener listener = this.wrappedListener;
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }
}
