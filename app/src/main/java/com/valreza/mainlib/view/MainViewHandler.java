/*
 * Routes messages posted to this Handler onto the main view: each Message's what code picks one
 * action, such as removing a form, popup or dialog, opening or clearing screens, toggling progress
 * or an indicator, reloading menus, forwarding link data, showing trade alarms as toasts, or
 * passing certificate results back to a form. Most branches act through the view manager held by
 * the wrapped MainView, and others call the activity singleton from
 * DWSmartBaseActivity.getInstance(). Codes are tested in layers: a few if-tests first, then nested
 * switches whose default hands off to the next one, so a code matched nowhere is ignored. Each
 * branch expects its own payload in msg.obj, msg.arg1 or both.
 */
package com.valreza.mainlib.view;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.alarm.AlarmItemBase;
import com.valreza.corelib.shared.alarm.AlarmItemChegyul;
import com.valreza.corelib.shared.alarm.AlarmItemMarket;
import com.valreza.corelib.shared.data.CaptionButtonItem;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.shared.data.PostLinkInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormDialog;
import com.valreza.corelib.view.FormPopup;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.WideSubView;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.MessagePopup;
import com.ixlevia.main.TreeNode;
import com.lanvatix.engine.baseintrf.IFormManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

// Dispatches UI messages posted to the main view.
class MainViewHandler extends Handler {
    /**
     * The view every branch acts on, either directly or through its viewManager field; it is set
     * once and never replaced.
     */
    final MainView mainView;

    /**
     * The no-argument Handler constructor ties this handler to the Looper of the thread that
     * creates it, so every message below runs on that thread.
     */
    MainViewHandler(MainView mainInstance) {
        this.mainView = mainInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 39, 40, 41 and 121 are tested first, code 85 drops to the final else branch for
        // certificate results, and every other code goes through the switch chain below.
        int what = msg.what;
        // Only an IFormManager payload is removed; a null or differently typed obj does nothing.
        if (what == 39) {
            if (msg.obj != null && (msg.obj instanceof IFormManager)) {
                this.mainView.viewManager.removeForm((IFormManager) msg.obj);
            }
        } else if (what == 40) {
            // A non-null obj of another type ends the call here, but a null obj passes the check
            // and reaches removePopup as null.
            if (msg.obj != null) {
                if (!(msg.obj instanceof FormPopup)) {
                    return;
                }
            }
            if (this.mainView.viewManager != null) {
                this.mainView.viewManager.removePopup((FormPopup) msg.obj);
            }
        } else if (what == 41) {
            if (msg.obj != null) {
                if (!(msg.obj instanceof FormDialog)) {
                    return;
                }
            }
            if (this.mainView.viewManager != null) {
                this.mainView.viewManager.removeDialog((FormDialog) msg.obj);
            }
        } else if (what == 121) {
            this.mainView.viewManager.refreshScreen(true);
        } else if (what != 85) {
            switch (what) {
                case 1001:
                    if (msg.obj instanceof String) {
                        DWSmartBaseActivity.getInstance().processUrgentUpdateWithMessage((String) msg.obj);
                        return;
                    }
                    return;
                case 1002:
                    // Only arg1 equal to 1 shows the indicator; any other value, including 0 or 2,
                    // hides it.
                    if (msg.arg1 == 1) {
                        DWSmartBaseActivity.getInstance().getBaseView().showIndicator();
                        return;
                    } else {
                        DWSmartBaseActivity.getInstance().getBaseView().hideIndicator();
                        return;
                    }
                case 1003:
                    // Any non-zero arg1 turns login mode on, but the layout is refreshed only when
                    // arg1 is exactly 1, so arg1 = 2 enables login mode without a refresh.
                    DWSmartBaseActivity.getInstance().getBaseView().setLoginMode(msg.arg1 != 0);
                    if (msg.arg1 == 1) {
                        this.mainView.viewManager.refreshLayout();
                        return;
                    }
                    return;
                case 1005:
                    String strLinkString = (String) msg.obj;
                    // Only the empty string is skipped; "".equals(null) is false, so a null obj
                    // still goes on, and appending a null String adds the text "null".
                    if (!"".equals(strLinkString)) {
                        OpenScreenInfo screenInfo = new OpenScreenInfo();
                        screenInfo.m_strScreenName = "";
                        screenInfo.m_strScreenFile = "";
                        // The open data is the text returned by TreeNode.transformChars followed
                        // by the link string, so the link is always placed after that prefix.
                        screenInfo.m_strOpenData = new StringBuilder(String.valueOf(TreeNode.transformChars(""))).append(strLinkString).toString();
                        screenInfo.m_strOpenPos = "";
                        // Open type 1 is also used by codes 9201 and 9303 when they build an
                        // OpenScreenInfo.
                        screenInfo.m_nOpenType = 1;
                        this.mainView.viewManager.openScreenWithInfo(screenInfo);
                        return;
                    }
                    return;
                default:
                    switch (what) {
                        case 21:
                            if (this.mainView.viewManager != null && this.mainView.viewManager != null) {
                                // Sub views are closed and the screen list cleared before the
                                // start screen is opened, so the new start screen is opened after
                                // the old screens are cleared rather than alongside them.
                                this.mainView.closeAllSubView();
                                this.mainView.viewManager.clearScreens();
                                // The screen to open is read from configuration at the time the
                                // message runs, not when it was posted.
                                String sCurrentPage = ConfigUtil.getCurrentStartScreen();
                                this.mainView.viewManager.openScreen(sCurrentPage, "", null, false);
                                // With arg1 equal to 1 the activity is also told to show its main
                                // view; any other value leaves that step out.
                                if (msg.arg1 == 1) {
                                    DWSmartBaseActivity.getInstance().setMainView(true);
                                }
                            }
                            return;
                        case 22:
                            DWSmartBaseActivity.getInstance().getBaseView().refreshView();
                            return;
                        // The user menu is rebuilt from the view's context first, and the
                        // activity's menu is reloaded only if that reset did not throw.
                        case 26:
                            if (this.mainView.viewManager == null) {
                                return;
                            }
                            MenuManager menuMgr = MenuManager.getInstance();
                            try {
                                menuMgr.resetUserMenu(this.mainView.getContext(), true);
                                DWSmartBaseActivity.getInstance().getBaseView().reloadMenu();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        case 30:
                            // The payload must be a FormManager or null; a null payload is
                            // ignored.
                            FormManager form2 = (FormManager) msg.obj;
                            if (form2 != null) {
                                form2.destroy();
                                // Clearing obj after destroy drops the message's reference to the
                                // destroyed form.
                                msg.obj = null;
                                return;
                            }
                            return;
                        case 31:
                            // Uses the same openScreen call as code 21, but takes the first
                            // argument from the message text and passes true as the last argument.
                            String scriptContent = (String) msg.obj;
                            this.mainView.viewManager.openScreen(scriptContent, "", null, true);
                            return;
                        case 32:
                            // The payload must be a CaptionButtonItem and viewManager must be set,
                            // since neither is checked here.
                            this.mainView.viewManager.processCaptionButton((CaptionButtonItem) msg.obj);
                            return;
                        case 33:
                            if ((msg.obj instanceof Bundle)) {
                                Bundle b = (Bundle) msg.obj;
                                if (b != null) {
                                    // Both screen arguments are read from the Bundle under keys
                                    // produced by the decode calls; a missing key gives null from
                                    // getString.
                                    this.mainView.viewManager.openScreen(b.getString(ScrapState.decodeString("")), b.getString(TreeNode.transformChars("")), null, false);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 34:
                            // Only an OpenScriptInfo payload is run; null or any other type is
                            // ignored.
                            if (msg.obj != null) {
                                if ((msg.obj instanceof OpenScriptInfo)) {
                                    this.mainView.viewManager.runScript((OpenScriptInfo) msg.obj);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 36:
                            if (this.mainView.viewManager != null && msg.obj != null && (msg.obj instanceof PostLinkInfo)) {
                                PostLinkInfo linkInfo = (PostLinkInfo) msg.obj;
                                // The link is posted to the main view's manager first; sendObject
                                // is cast to FormManager, so it must hold one or null.
                                this.mainView.viewManager.postLink(linkInfo.sKey, linkInfo.sValue, (FormManager) linkInfo.sendObject);
                                // The same key, value and form are then forwarded to the wide
                                // view's helper, but only when the activity, its wide view and the
                                // helper all exist; otherwise only the main view receives the
                                // link.
                                DWSmartBaseActivity activity = DWSmartBaseActivity.getInstance();
                                if (activity != null && activity.getWideView() != null) {
                                    WideSubView wideView = activity.getWideView();
                                    if (wideView.getHelper() != null) {
                                        wideView.getHelper().forwardLinkData(linkInfo.sKey, linkInfo.sValue, (FormManager) linkInfo.sendObject);
                                        return;
                                    }
                                }
                            }
                            return;
                        // Unlike most cases this one breaks instead of returning, which leaves the
                        // method the same way because nothing runs after the switch.
                        case 38:
                            this.mainView.closeAllSubView();
                            break;
                        case 60:
                            // The payload must be an AlarmItemBase; item type 1 is handled as an
                            // AlarmItemChegyul, type 0 as an AlarmItemMarket, and any other type
                            // does nothing.
                            AlarmItemBase itemBase = (AlarmItemBase) msg.obj;
                            // The popup instance is only checked for null; the alarm itself is
                            // shown through the activity's toastMessage, not through this popup.
                            MessagePopup msgPopup = MessagePopup.getInstance(this.mainView.getContext(), false);
                            if (msgPopup != null) {
                                if (itemBase.getItemType() == 1) {
                                    AlarmItemChegyul alarmItem = (AlarmItemChegyul) itemBase;
                                    String strMsg = "";
                                    // Caption index 6 stays in place unless one of the branches
                                    // below replaces it; strMsg likewise stays empty if no branch
                                    // matches.
                                    String strCaptionIdx = String.valueOf(6);
                                    String strItemNm = alarmItem.m_strItemNm;
                                    String strChegyulPrice = alarmItem.getChegyulPrice();
                                    String strChegyulCount = alarmItem.getChegyulCount();
                                    String strMarket = "";
                                    // The checks form one ordered chain on the trade section, then
                                    // the processing trade, so the first condition that matches
                                    // decides strMsg and the caption index and the later ones are
                                    // skipped.
                                    if (alarmItem.m_strTrdSect.equals(ScrapState.decodeString(""))) {
                                        strMsg = TreeNode.transformChars("");
                                        strCaptionIdx = String.valueOf(265);
                                    } else if (alarmItem.m_strTrdSect.equals(ScrapState.decodeString(""))) {
                                        strMsg = TreeNode.transformChars("");
                                        strCaptionIdx = String.valueOf(264);
                                    } else if (alarmItem.m_strTrdSect.equals("")) {
                                        strMsg = ScrapState.decodeString("");
                                        strCaptionIdx = String.valueOf(213);
                                    } else if (alarmItem.m_strTrdSect.equals(TreeNode.transformChars("")) || ScrapState.decodeString("").equals(alarmItem.m_strTrdResult)) {
                                        strMsg = TreeNode.transformChars("");
                                        strCaptionIdx = String.valueOf(210);
                                        strChegyulPrice = "";
                                    } else if (alarmItem.m_strProcTrd.contains(ScrapState.decodeString(""))) {
                                        if ("".equals(strChegyulPrice)) {
                                            strChegyulPrice = "";
                                        }
                                        if (alarmItem.m_strProcTrd.contains(TreeNode.transformChars("")) || ScrapState.decodeString("").equals(alarmItem.m_strProcTrdType)) {
                                            strMsg = TreeNode.transformChars("");
                                            strCaptionIdx = String.valueOf(213);
                                        } else if (alarmItem.m_strProcTrd.contains(ScrapState.decodeString("")) || TreeNode.transformChars("").equals(alarmItem.m_strProcTrdType)) {
                                            strMsg = ScrapState.decodeString("");
                                            strCaptionIdx = String.valueOf(210);
                                        } else if (alarmItem.m_strOrdType.equals("")) {
                                            strMsg = TreeNode.transformChars("");
                                            strCaptionIdx = String.valueOf(265);
                                        } else if (alarmItem.m_strOrdType.equals("")) {
                                            strMsg = ScrapState.decodeString("");
                                            strCaptionIdx = String.valueOf(264);
                                        }
                                    } else if (alarmItem.m_strProcTrd.equals(TreeNode.transformChars(""))) {
                                        if ("".equals(strChegyulPrice)) {
                                            strChegyulPrice = "";
                                        }
                                        if (alarmItem.m_strProcDetail.equals(ScrapState.decodeString(""))) {
                                            strMsg = alarmItem.m_strProcDetail;
                                            strCaptionIdx = String.valueOf(265);
                                        } else if (alarmItem.m_strProcDetail.equals(TreeNode.transformChars(""))) {
                                            strMsg = alarmItem.m_strProcDetail;
                                            strCaptionIdx = String.valueOf(264);
                                        } else if (alarmItem.m_strProcDetail.equals(ScrapState.decodeString(""))) {
                                            strMsg = alarmItem.m_strProcDetail;
                                            strCaptionIdx = String.valueOf(213);
                                        } else if (alarmItem.m_strProcDetail.equals(TreeNode.transformChars(""))) {
                                            strMsg = alarmItem.m_strProcDetail;
                                            strCaptionIdx = String.valueOf(210);
                                        }
                                    }
                                    // The market is filled only when m_strMarket is non-empty; two
                                    // known values, compared without regard to case, are replaced
                                    // by mapped text and any other value is shown as given.
                                    if (!Util.isEmptyString(alarmItem.m_strMarket)) {
                                        strMarket = alarmItem.m_strMarket;
                                        if (ScrapState.decodeString("").equalsIgnoreCase(strMarket)) {
                                            strMarket = TreeNode.transformChars("");
                                        } else if (ScrapState.decodeString("").equalsIgnoreCase(strMarket)) {
                                            strMarket = TreeNode.transformChars("");
                                        }
                                    }
                                    // The six arguments are passed to the pattern in a fixed
                                    // order: message, caption index, item name, price, count and
                                    // market.
                                    String strPopupMsg = String.format(ScrapState.decodeString(""), new Object[]{strMsg, strCaptionIdx, strItemNm, strChegyulPrice, strChegyulCount, strMarket});
                                    // The order alarm is shown with arguments 0 and 4, while the
                                    // market alarm below uses 0 and 7.
                                    DWSmartBaseActivity.getInstance().toastMessage(strPopupMsg, 0, 4);
                                    // Vibration depends on a configuration flag read with true as
                                    // the second argument; Vibrator.vibrate takes its duration in
                                    // milliseconds, so this runs for half a second.
                                    if (ConfigUtil.getBoolean(TreeNode.transformChars(""), true)) {
                                        ((Vibrator) this.mainView.getContext().getSystemService(ScrapState.decodeString(""))).vibrate(500);
                                        return;
                                    }
                                    return;
                                } else if (itemBase.getItemType() == 0) {
                                    // A market alarm shows its stored message unchanged and
                                    // follows the same vibration rule as the order alarm.
                                    AlarmItemMarket alarmItem2 = (AlarmItemMarket) itemBase;
                                    DWSmartBaseActivity.getInstance().toastMessage(alarmItem2.m_strMessage, 0, 7);
                                    if (ConfigUtil.getBoolean(TreeNode.transformChars(""), true)) {
                                        ((Vibrator) this.mainView.getContext().getSystemService(ScrapState.decodeString(""))).vibrate(500);
                                        return;
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        // Codes 61, 62, 63 and 74 each call a single viewManager method and do
                        // nothing when viewManager is null.
                        case 61:
                            if (this.mainView.viewManager != null) {
                                this.mainView.viewManager.showProgress();
                                return;
                            }
                            return;
                        case 62:
                            if (this.mainView.viewManager != null) {
                                this.mainView.viewManager.hideProgress();
                                return;
                            }
                            return;
                        case 63:
                            if (this.mainView.viewManager != null) {
                                this.mainView.viewManager.showMessage("", TreeNode.transformChars(""), "");
                                return;
                            }
                            return;
                        case 74:
                            if (this.mainView.viewManager != null) {
                                this.mainView.viewManager.updateMenu();
                                return;
                            }
                            return;
                        default:
                            switch (what) {
                                // Works like code 1005 but opens the event notice popup file,
                                // prefixes the link with the text from ScrapState.decodeString,
                                // and needs viewManager to be set.
                                case 9201:
                                    if (this.mainView.viewManager != null) {
                                        String linkString = (String) msg.obj;
                                        if (!"".equals(linkString)) {
                                            OpenScreenInfo info = new OpenScreenInfo();
                                            info.m_strScreenName = "";
                                            info.m_strScreenFile = ScreenDefine.EVENT_NOTICE_POPUP;
                                            info.m_strOpenData = new StringBuilder(String.valueOf(ScrapState.decodeString(""))).append(linkString).toString();
                                            info.m_strOpenPos = "";
                                            info.m_nOpenType = 1;
                                            this.mainView.viewManager.openScreenWithInfo(info);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // The message text is passed unchanged as the open data of the
                                // certificate merge popup.
                                case 9103:
                                    String certData = (String) msg.obj;
                                    this.mainView.openScreenPopupWithFileName(ScreenDefine.CERT_MERGE, certData);
                                    return;
                                // arg1 equal to 1 sets the login state to true; any other value
                                // sets it to false.
                                case 9112:
                                    if (this.mainView.viewManager != null) {
                                        this.mainView.viewManager.setLoginState(msg.arg1 == 1);
                                        return;
                                    }
                                    return;
                                // Three strings are read from the map and formatted into a single
                                // notice, and a non-empty result is opened in the emergency popup.
                                case 9301:
                                    if (this.mainView.viewManager != null && (msg.obj instanceof HashMap)) {
                                        HashMap map = (HashMap) msg.obj;
                                        String bankCode = (String) map.get(TreeNode.transformChars(""));
                                        String bankName = (String) map.get(ScrapState.decodeString(""));
                                        String noticeMsg = (String) map.get(TreeNode.transformChars(""));
                                        // String.format writes the text null for a missing map
                                        // entry, so an absent key still produces output rather
                                        // than an empty notice.
                                        noticeMsg = String.format(ScrapState.decodeString(""), new Object[]{bankCode, bankName, noticeMsg});
                                        if (noticeMsg.length() > 0) {
                                            this.mainView.openScreenPopupWithFileName(ScreenDefine.EMG_POPUP, noticeMsg);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // The OTP request is handled only when the valid FIDO device is
                                // the soft OTP or the fingerprint device; for any other device the
                                // message is dropped.
                                case 9302:
                                    if (this.mainView.viewManager != null) {
                                        FidoEnum.FidoDevice device = FidoAuthManager.getInstance()._neoAuth.getValidDevice();
                                        if (device == FidoEnum.FidoDevice.FidoDeviceSoftOTP || device == FidoEnum.FidoDevice.FidoDeviceFingerPrint) {
                                            if ((msg.obj instanceof HashMap)) {
                                                HashMap map2 = (HashMap) msg.obj;
                                                String otpNo = (String) map2.get(TreeNode.transformChars(""));
                                                // The value must be exactly seven characters; for
                                                // example "1234567" gives the six-digit number
                                                // "123456" and the check digit "7", and any other
                                                // length is ignored. A missing map entry would be
                                                // null here, so the map must hold the key.
                                                if (otpNo.length() == 7) {
                                                    String otpNo2 = otpNo.substring(0, 6);
                                                    String otpCheckNo = otpNo.substring(6, 7);
                                                    // A LinkData entry is set under a different key
                                                    // depending on whether the top component belongs to
                                                    // this app's package; a null component or package
                                                    // counts as another app.
                                                    ComponentName topAct = this.mainView.findTopComponent(this.mainView.getContext());
                                                    if (topAct == null || topAct.getPackageName() == null || !topAct.getPackageName().equals(this.mainView.getContext().getApplicationContext().getPackageName())) {
                                                        LinkData.setData(TreeNode.transformChars(""), "");
                                                    } else {
                                                        LinkData.setData(ScrapState.decodeString(""), "");
                                                    }
                                                    // The six-digit number and the check digit are
                                                    // formatted into the open data for the PC login
                                                    // authentication popup.
                                                    this.mainView.openScreenPopupWithFileName(ScreenDefine.AUTH_LOGIN_PC, String.format(ScrapState.decodeString(""), new Object[]{otpNo2, otpCheckNo}));
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                // With a view manager present, a screen is opened from an
                                // all-empty OpenScreenInfo; without one, the only effect is the
                                // LinkData entry below.
                                case 9303:
                                    if (this.mainView.viewManager != null) {
                                        OpenScreenInfo info2 = new OpenScreenInfo();
                                        info2.m_strScreenName = "";
                                        info2.m_strScreenFile = "";
                                        info2.m_strOpenData = "";
                                        info2.m_strOpenPos = "";
                                        info2.m_nOpenType = 1;
                                        this.mainView.viewManager.openScreenWithInfo(info2);
                                        return;
                                    }
                                    LinkData.setData(ScrapState.decodeString(""), "");
                                    return;
                                // Only a String payload is processed as a link; null or any other
                                // type is ignored.
                                case 9304:
                                    if (this.mainView.viewManager != null && (msg.obj instanceof String)) {
                                        this.mainView.viewManager.processLink((String) msg.obj);
                                        return;
                                    }
                                    return;
                                default:
                                    // The last switch handles codes 400 and 401, passing arg1 to
                                    // MultiLoginMessage for 400; any remaining code falls through
                                    // every layer and does nothing.
                                    switch (what) {
                                        case 400:
                                            this.mainView.MultiLoginMessage(msg.arg1);
                                            break;
                                        case 401:
                                            this.mainView.foreignContractInfoSetting();
                                            break;
                                    }
                            }
                    }
            }
        } else {
            // Code 85 expects an ArrayList whose first entry is a delimited String and whose
            // second entry is a FormManager; a list with fewer than two entries is ignored.
            ArrayList<Object> certResultData = (ArrayList) msg.obj;
            if (certResultData.size() >= 2) {
                // The split must yield at least three fields, since the first three are passed to
                // onCertEvent.
                String[] data = ((String) certResultData.get(0)).split(TreeNode.transformChars(""));
                FormManager form3 = (FormManager) certResultData.get(1);
                // The event is delivered only to a non-null form whose state is neither 3 nor 4;
                // forms in either of those states receive nothing.
                if (!(form3 == null || form3.getFormState() == 3 || form3.getFormState() == 4)) {
                    form3.onCertEvent(data[0], data[1], data[2]);
                }
            }
        }
    }
}
