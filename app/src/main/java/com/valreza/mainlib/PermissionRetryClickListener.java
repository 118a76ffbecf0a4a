/*
 * A view click asks the permission activity to request its permissions again.
 */
package com.valreza.mainlib;

import android.view.View;

class PermissionRetryClickListener implements View.OnClickListener {
    final PermissionActivity activity;
    PermissionRetryClickListener(PermissionActivity a) { this.activity = a; }
    @Override public void onClick(View v) { activity.requestPermissions(); }
}
