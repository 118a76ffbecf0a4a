/*
 * Base activity that inherits the edge-to-edge window handling of EdgeToEdgeActivity and adds
 * shared state and hooks for app screens. onCreate stores the newest instance in a static field,
 * and the static Scanrisk passes that instance to FxShieldUtil. setContentView(View) remembers the
 * view it was given so getContentView can return it. Listener fields for permission and activity
 * results are only stored here. Many methods are empty or return fixed defaults (null, "", true,
 * 1), so they have an effect only when a subclass overrides them.
 */
package com.valreza.corelib.baseintrf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.fxshield.FxShieldUtil;
import com.valreza.corelib.util.SoundUtil;
import com.valreza.corelib.view.FormPopup;
import com.google.android.gms.analytics.Tracker;
import com.lanririo.dc;

import java.util.List;

public class BaseActivity extends EdgeToEdgeActivity {
    /**
     * Holds the view last passed to setContentView(View), not the root FrameLayout the parent may
     * wrap it in. It stays null until that overload runs.
     */
    private View contentView = null;
    public interface PermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    }

    /**
     * Public, and also assigned through setPermissionResultListener. This class only stores the
     * listener and never calls it.
     */
    public PermissionResultListener mPermissionResultListener;

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    /**
     * Like mPermissionResultListener, it is stored here but never invoked by this class.
     */
    public ActivityResultListener mActivityResultListener;

    /**
     * Last BaseActivity whose onCreate ran. It is assigned only there, so Scanrisk passes null if
     * no BaseActivity has been created yet.
     */
    private static BaseActivity s_currentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);

        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the parent's window and soft-input setup has finished
        // before Scanrisk can hand this instance out.
        s_currentActivity = this;
    }

    @Override
    public void setContentView(View view) {
        // super runs first. On API 35+ the parent wraps the view and passes the wrapper to
        // Activity.setContentView directly, so this override is not re-entered and contentView
        // keeps the unwrapped view. A layout id inflated by the parent on API 35+ also arrives
        // here. Below API 35, or with byPassContentView set, a layout id goes straight to Activity
        // and contentView is not updated.
        super.setContentView(view);
        contentView = view;
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * From here on, most methods carry no behaviour in this class. A call does nothing, or yields
     * only the fixed default written in its body, until a subclass overrides it.
     */
    public View getBaseView(){return null;}

    public List<FormPopup> getFormPopups() { return null; }

    public Tracker getGATracker(){
        return null;
    }

    public void sendMessage(String type, String targetScreen, String targetId, Object object){

    }

    /**
     * 지정한 메시지를 Produce하여 메시지처리기로 보내도록 한다.
     * @param what
     * @param arg1
     * @param arg2
     * @param obj
     * @param delayMillis
     */
    public void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {}

    /**
     * 지정한 메시지를 Produce하여 메시지처리기로 보내도록 한다.
     * @param what
     * @param arg1
     * @param arg2
     * @param delayMillis
     */
    public void sendDelayedMessage(int what, int arg1, int arg2, long delayMillis) {}

    public void sendMessage(int what, int arg1, int arg2){

    }

    public void sendMessage(int what, int arg1, int arg2, String string1, String string2){

    }

    public void sendMessage(int what, int arg1, int arg2, Object object){

    }

    public String commonCommand(String command, String message, String message2) {
        return "";
    }

    public String scapCommand(String command, String params, String description, String commandHandler, String someId, Object args) {
        return "";
    }

    public Handler getMsgHandler(){return null;}

    public void startLogout(boolean isAfterPerson, boolean isForeLogout, boolean isKepLogin, boolean sendGA){}

    public void exitApp(){}

    public SoundUtil getSoundUtil() { return null; }

    public void openExternalLink(int linkType, String linkPkg, String linkUrl, String linkMarket, Activity activity) {}

    public void openExternalLink(int linkType, String linkPkg, String linkUrl, String linkMarket, Activity activity, String dparam, String dparam2) {}
    public void openExternalLink(int linkType, String linkPkg, String linkUrl, String linkMarket, Activity activity, String dparam, String dparam2, String groupName, String itemName) {}

    public void openCommonDialog(String formScript, String subCode,
                                 String transferData, FormManager formManager) {};

    public void openPdfViewer(Activity activity, String title, String pdfPath, FormManager fm) {}

    public void openPdfViewer(Activity activity, int activityResultCode, String title, String pdfPath, FormManager fm) {}

    public boolean checkFirstResponder(EditText edit) { return true; }

    public void toastMessage(String title, int flag){};
    public void toastMessage(CharSequence messageText, String targetId, String targetScreen, String linkInfo, int duration, int type){};

    public void setPermissionResultListener(PermissionResultListener listener) {
        this.mPermissionResultListener = listener;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        this.mActivityResultListener = listener;
    }

    public FrameLayout getSecKeyPadLayout() {
        return null;
    }

    public FrameLayout getSecKeyMoveView() {
        return null;
    }

    /**
     * Returns the fixed value 1 in this class.
     */
    public int getAppStatus() {
        return 1;
    }

    /**
     * Static entry point, so code without an Activity reference can start the FxShield risk scan
     * against the most recently created BaseActivity.
     */
    public  static void Scanrisk(final int what, final String result, final String param1, final String param2, final String param3){
        FxShieldUtil.scanRiskExecute(s_currentActivity, what, result, param1, param2, param3);
    }

    /**
     * Empty here, together with unregisterBackHandler. Registering a BackPressHandler has no
     * effect unless a subclass overrides both.
     */
    public void registerBackHandler(BackPressHandler handler){}

    public void unregisterBackHandler(BackPressHandler handler) {}

    public void setSecKeyActive(boolean active, boolean keepState) {}
}
