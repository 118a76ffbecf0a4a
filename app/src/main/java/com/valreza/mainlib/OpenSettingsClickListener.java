/*
 * Dialog item listener that, for index 0 only, starts an activity from an Intent carrying a
 * package URI for this app and then finishes the PermissionActivity; any other index does nothing.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valreza.mainlib.Scrap.ScrapStrings;
import com.valreza.mainlib.rootlayout.RootLayoutStrings;

class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    OpenSettingsClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(ScrapStrings.decodeString(""), Uri.fromParts(RootLayoutStrings.decodeString(""), activity.getPackageName(), null));
            // The started activity gets its own task, and the permission screen is finished right
            // after it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
