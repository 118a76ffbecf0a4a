/*
 * Drives a capture form: when the form fires the event for one control, it reads two sizes and a
 * mode from shared data, checks a runtime permission and, once granted, posts those values as
 * message 68 through DWSmartBaseActivity. Results come back through onLinkData as a numeric
 * command ID. onPreviewResult turns that code into a shooting-active flag and then fires one of
 * two form events, or triggers a link event for code 4. If the permission is missing, the instance
 * registers itself as the permission listener and resumes in onPermissionResult.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.ScrapConstants;
import com.valreza.mainlib.Scrap.ScrapTask;
import com.lanvatix.engine.parser.TBXML;

import java.util.HashMap;

public class IdentifyShooting extends FormManager implements AdapterView.OnItemClickListener, BaseActivity.PermissionResultListener {
    private Context context;
    /**
     * Defaults are set in the constructor and replaced by initSettings when shared data holds a
     * value; both are sent as Integer entries in the capture map.
     */
    public int cardImgSize;
    public int photoImgSize;
    private final String simpleClassName;
    /**
     * Set by onPreviewResult and kept between calls, so a result code that does not touch it
     * reuses the previous state when choosing which event to fire.
     */
    private boolean shootingActive = false;
    /**
     * These constants carry the same values as the literal case labels and the code 4 check in
     * onPreviewResult.
     */
    private final int resultNone = -1;
    private final int resultRetry = 2;
    private final int resultDone = 3;
    private final int resultClose = 4;
    /**
     * Passed to requestPermission and compared in onPermissionResult, so results for other
     * requests are ignored.
     */
    private final int permissionRequestCode = 80;
    private int savedMode = 0;
    private CtlForm layoutForm;

    public IdentifyShooting(Activity appContext, FormManager parentForm, TBXML tbxml) {
        super(appContext, parentForm, tbxml);
        this.simpleClassName = getClass().getSimpleName();
        this.cardImgSize = 101376;
        this.photoImgSize = 203776;
        this.context = appContext;
        // Cached once at construction; initSettings reads every shared value through this form.
        this.layoutForm = getLayout();
    }

    private void setFullscreen(boolean enabled) {
        WindowManager.LayoutParams attrs = ((Activity) this.context).getWindow().getAttributes();
        // OR-ing 1024 sets that single bit, and AND-ing with -1025 (the bitwise complement of
        // 1024) clears only that bit, leaving every other window flag as it was.
        if (enabled) {
            attrs.flags |= 1024;
        } else {
            attrs.flags &= -1025;
        }
        ((Activity) this.context).getWindow().setAttributes(attrs);
    }

    @Override // com.valreza.corelib.form.FormManager
    public void fireEvent(String formID, String ctlID, String sheetID, String itemID) {
        // The base class handles the event first; the branches below only add behaviour on top of
        // it.
        super.fireEvent(formID, ctlID, sheetID, itemID);
        if (formID.equals(ScrapTask.decodeText((Object) ""))) {
            if (ScrapConstants.decodeText("").equals(ctlID)) {
                return;
            }
            if (ScrapTask.decodeText((Object) "").equals(ctlID)) {
                // initSettings must run before sendCaptureSettings so the map carries the shared
                // overrides rather than the constructor defaults.
                initSettings();
                sendCaptureSettings();
                return;
            }
            if (ScrapConstants.decodeText("").equals(ctlID)) {
                return;
            }
            if (ctlID.equals(ScrapTask.decodeText((Object) "")) && itemID.contains(ScrapConstants.decodeText(""))) {
                System.out.println(ScrapTask.decodeText((Object) ""));
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override // com.valreza.corelib.form.FormManager
    public void onLinkData(String ctlID, String cmdID, Object data) {
        super.onLinkData(ctlID, cmdID, data);
        // A non-numeric cmdID becomes 0. That hits the default case, leaves shootingActive
        // unchanged, and fires whichever event matches the previous state.
        int result = Util.isNumeric(cmdID) ? Integer.valueOf(cmdID).intValue() : 0;
        onPreviewResult(result);
    }

    public void initSettings() {
        String sharedCardSize = this.layoutForm.getSharedData(ScrapConstants.decodeText(""), false);
        String sharedPhotoSize = this.layoutForm.getSharedData(ScrapTask.decodeText((Object) ""), false);
        String sharedMode = this.layoutForm.getSharedData(ScrapConstants.decodeText(""), true);
        // A null or empty value keeps the current field. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(sharedCardSize)) {
            this.cardImgSize = Integer.parseInt(sharedCardSize);
        }
        if (!TextUtils.isEmpty(sharedPhotoSize)) {
            this.photoImgSize = Integer.parseInt(sharedPhotoSize);
        }
        if (!TextUtils.isEmpty(sharedMode)) {
            this.savedMode = Integer.parseInt(sharedMode);
        }
    }

    private void sendCaptureSettings() {
        String[] permList = {ScrapTask.decodeText((Object) "")};
        // When the permission is already granted, the settings go out at once. Otherwise the
        // request path below runs, and the send is retried from onPermissionResult.
        if (AppUtil.isGrantedPermission(this.context, permList)) {
            HashMap<String, Object> scrapInfo = new HashMap<>();
            scrapInfo.put(ScrapConstants.decodeText(""), Integer.valueOf(this.cardImgSize));
            scrapInfo.put(ScrapTask.decodeText((Object) ""), Integer.valueOf(this.photoImgSize));
            scrapInfo.put(ScrapConstants.decodeText(""), Integer.valueOf(this.savedMode));
            DWSmartBaseActivity.getInstance().sendMessage(68, 0, 0, scrapInfo);
            return;
        }
        // The listener is registered before the request, so the result callback reaches this
        // instance.
        DWSmartBaseActivity.getInstance().setPermissionResultListener(this);
        AppUtil.requestPermission((Activity) this.context, permList, this.permissionRequestCode);
    }

    public void onPreviewResult(int resultCode) {
        // Traced cases: -1 sets the flag and fires the first event below; 2 shows a toast, clears
        // the flag and fires the second event; 3 clears the flag silently; any other value leaves
        // the flag as it was.
        switch (resultCode) {
            case -1:
                this.shootingActive = true;
                break;
            case 2:
                showToast(ScrapTask.decodeText((Object) ""));
                this.shootingActive = false;
                break;
            case 3:
                this.shootingActive = false;
                break;
            default:
                break;
        }
        // Code 4 takes neither fireEvent branch, whatever the flag holds.
        if (resultCode == 4) {
            triggerEvent("", ScrapConstants.decodeText(""), LinkData.getData(""));
        } else if (this.shootingActive) {
            super.fireEvent(ScrapTask.decodeText((Object) ""), "", "", "");
        } else {
            super.fireEvent(ScrapConstants.decodeText(""), "", "", "");
        }
    }

    private void showToast(String message) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.context, message, 1).show();
    }

    @Override // com.valreza.corelib.baseintrf.BaseActivity.PermissionResultListener
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            // permissions and grantResults are parallel arrays read at the same index.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(ScrapTask.decodeText((Object) ""))) {
                    // 0 is PackageManager.PERMISSION_GRANTED. Calling sendCaptureSettings again
                    // now passes its permission check and posts message 68. A denial shows a toast
                    // and fires a form event instead.
                    if (grantResult == 0) {
                        sendCaptureSettings();
                    } else {
                        showToast(ScrapConstants.decodeText(""));
                        super.fireEvent(ScrapTask.decodeText((Object) ""), "", "", "");
                    }
                }
            }
        }
    }
}
