package com.zaldedor.fphiwidgetcore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Camera permission round of FPhiWidgetPermission (request code 2000).
 */
public class WidgetPermissions {
    public enum PermissionResult {
        Granted,
        Camera_Denied,
        Settings_Denied
    }

    public static void CheckPermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 2000);
        } else {
            finish(activity, PermissionResult.Granted);
        }
    }

    public static void onRequestPermissionsResultMod(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish(activity, PermissionResult.Camera_Denied);
        }
    }

    private static void finish(Activity activity, PermissionResult result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("permission", result);
        activity.setResult(result == PermissionResult.Granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, returnIntent);
        activity.finish();
    }
}
