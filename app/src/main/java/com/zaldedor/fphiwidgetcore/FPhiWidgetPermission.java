/*
 * Hosts runtime-permission and system-settings prompts and reports the outcome to its caller
 * through setResult. The permission callback for request 2000 is delegated to WidgetPermissions.
 * The activity then finishes with RESULT_OK and a "permission" extra. Returning from settings
 * either re-runs the permission check or finishes with RESULT_CANCELED and Settings_Denied.
 */
package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lanririo.dc;

public class FPhiWidgetPermission extends Activity {
    public FPhiWidgetPermission() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 2000 goes to WidgetPermissions; other codes use the default handling.
        if(requestCode == 2000) {
            WidgetPermissions.onRequestPermissionsResultMod(this, requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Whatever the grant results were, the reply carries Granted with result code -1
        // (RESULT_OK).
        Intent returnIntent = new Intent();
        returnIntent.putExtra("permission", WidgetPermissions.PermissionResult.Granted);
        this.setResult(-1, returnIntent);
        this.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is re-run only when requestCode is not -1 and the app can now write system
        // settings; otherwise the caller gets Settings_Denied with code 0 (RESULT_CANCELED).
        if(requestCode != -1 && Settings.System.canWrite(this)) {
            WidgetPermissions.CheckPermissions(this);
        } else {
            WidgetPermissions.PermissionResult permResult = WidgetPermissions.PermissionResult.Settings_Denied;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("permission", permResult);
            this.setResult(0, returnIntent);
            this.finish();
        }

    }
}
