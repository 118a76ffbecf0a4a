/*
 * MainView is a full-screen FrameLayout that serves as the app's main view and message hub. It
 * keeps a static reference to the most recently built instance and owns a Column, created in
 * initView, that handles form navigation. Most lifecycle, layout, event and link-data calls are
 * forwarded to that Column. Requests come in two ways: as integer messages posted to a
 * MainViewHandler, or as string-addressed commands to sendMessage(dest, msg, arg, obj), which
 * compares them against decoded constants and acts or relays to the base activity. Methods that
 * use viewManager without a null check need initView to have run and releaseView not yet.
 */
package com.valreza.mainlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valreza.corelib.baseintrf.IMainViewInterface;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.CaptionButtonItem;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateProcessor;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.AppApplication;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.R;
import com.valreza.mainlib.Scrap.ScrapTask;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.valreza.mainlib.view.menu.BlurPopup;
import com.ixlevia.main.MessagePopup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainView extends FrameLayout implements IMainViewInterface {

    private static final String EMPTY_TEXT = "";
    /**
     * Computed once at class load from Util.calcMainResize(34, 0) and returned by
     * getCaptionBarHeight; it is public and not final, so other code can change what that method
     * returns.
     */
    public static int CAPTION_LAYOUT_HEIGHT = Util.calcMainResize(34, 0);
    /**
     * Set by the constructor and cleared by releaseView. A second MainView replaces the first as
     * the value getInstance returns.
     */
    private static MainView instance = null;
    /**
     * Shared by all instances and initialised at class load, so a screen-opening caption press
     * within 2000 ms of class load is also dropped.
     */
    private static long lastOpenTime = System.currentTimeMillis();
    /**
     * Null until initView runs and set back to null by releaseView. Several methods below check
     * for this and do nothing while it is null.
     */
    Column viewManager = null;
    /**
     * 마지막 화면 터치의 위치 좌표.
     */
    public int m_posX = 0;
    public int m_posY = 0;
    public Context m_Context = null;
    /**
     * Every integer send and open method posts here, so the work runs later, when MainViewHandler
     * processes the message, not inside the caller.
     */
    private final Handler msgHandler = new MainViewHandler(this);

    public MainView(Context context) {
        super(context);
        m_Context = context;
        // Registering here makes getInstance work before initView; viewManager is still null at
        // this point.
        instance = this;
    }

    public static MainView getInstance() {
        return instance;
    }

    public void initView(Context ctx) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(param);

        // The Column is given this view so it can reach back into it; it must be initialised
        // before any screen-opening message is handled.
        viewManager = new Column(ctx, this);
        viewManager.initialize();
    }

    public void releaseView() {
        // Teardown order: the menu manager is released, the popup hidden and the Column released,
        // and only then is the static instance cleared. After that, getInstance and
        // getCurrentMenuItem return null.
        MenuManager.getInstance().releaseManager();
        MessagePopup msgPopup = MessagePopup.getInstance(getContext(), true);
        if (msgPopup != null) msgPopup.hide();

        if (viewManager != null) {
            viewManager.releaseAll();
            viewManager = null;
        }

        instance = null;
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }

    public Column getViewManager() {
        return viewManager;
    }

    /**
     * 배경 화면을 Blurring 처리한다.
     */
    public void showMenuBlur(boolean bRemove) {
        BlurPopup.show(getContext(), this, bRemove);
    }

    /**
     * Blurring 처리를 원래 상태로 복구한다.
     */
    public void hideMenuBlur() {
        BlurPopup.hide();
    }

    @Override
    public void sendMessage(int msg, Object obj) {
        // obtainMessage takes a pooled Message with what set to msg and obj attached; the handler
        // receives it after already queued messages.
        Message message = msgHandler.obtainMessage(msg, obj);
        msgHandler.sendMessage(message);
    }

    @Override
    public void sendMessageDelayed(int delayMillis, int msg, Object obj) {
        Message message = msgHandler.obtainMessage(msg, obj);
        // The int delay is widened to long. The message runs no sooner than delayMillis from now.
        msgHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void sendMessage(int msg, int arg1, int arg2) {
        Message message = msgHandler.obtainMessage(msg, arg1, arg2);
        msgHandler.sendMessage(message);
    }

    @Override
    public void sendMessage(int msg, int arg1, int arg2, Object obj) {
        Message message = msgHandler.obtainMessage(msg, arg1, arg2, obj);
        msgHandler.sendMessage(message);
    }

    public void sendMessageAtFrontOfQueue(int msg, int arg1, int arg2) {
        Message message = msgHandler.obtainMessage(msg, arg1, arg2);
        msgHandler.sendMessageAtFrontOfQueue(message);  //메시지큐의 가장 앞부분에 메시지를 전달
    }

    @Override
    public void sendMessage(String strDestObject, String strMessage, String strArgument, Object obj) {

        // Branches are tested in order and only the first matching destination runs; a destination
        // matching none of them is relayed to the main activity at the end. Some branches compare
        // with equalsIgnoreCase, the rest are case-sensitive.
        if (strDestObject.equals(RecognizeManager.decode(""))) {

            // strMessage is split on a decoded separator into certificate index, sign type and
            // callback. Fewer than three fields throws ArrayIndexOutOfBoundsException before the
            // certificate request.
            ArrayList argList = Util.split(strMessage, ScrapTask.decode((Object) ""));
            String[] args = (String[]) argList.toArray(new String[argList.size()]);
            String strCertIndex = args[0];
            String strSignType = args[1];
            String strCallback = args[2];

            CertManager.RequestCertCommand(getContext(), strCertIndex, strSignType, strCallback, obj, msgHandler);


        } else if (strDestObject.equals(RecognizeManager.decode(""))) {
            // An empty message or argument leaves the session untouched. strMessage is host and
            // port joined by a tab: "host\t8080" gives server IP "host" and port 8080, and a
            // non-numeric port throws NumberFormatException.
            if (strMessage.length() < 1 || strArgument.length() < 1) return;

            String argList[] = strMessage.split("\t");
            SessionInfo.getInstance().setSoftGlb(false);
            SessionInfo.getInstance().setServerIp(argList[0].toString());
            SessionInfo.getInstance().setServerPort(Integer.parseInt(argList[1]));
            NetSessionAXIS.ms_isFormdeTest = strArgument.equals("");
            ConfigUtil.setUseFormDe(NetSessionAXIS.ms_isFormdeTest);
            // Accounts are reset after the new server is stored, and then the base activity gets
            // message 18 with arg1 = 1.
            AccntManager.getInstance().resetManager();
            DWSmartBaseActivity.getInstance().sendMessage(18, 1, 0);

        } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
            // The argument is appended after a decoded separator only when it is non-null; a null
            // argument shows the message alone as a short toast.
            String strMsg = strMessage + ((strArgument != null) ? RecognizeManager.decode("") + strArgument : "");
            DWSmartBaseActivity.getInstance().toastMessage(strMsg, Toast.LENGTH_SHORT);

        } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
            LinkData.setData(RecognizeManager.decode(""), strMessage);
        }
        //Alert
        else if (strDestObject.equalsIgnoreCase(ScrapTask.decode((Object) ""))) {
            // Confirmation dialog: the positive button uses SendMessageClickListener and the
            // negative uses EmptyDialogClickListener, and both are given this view.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle(RecognizeManager.decode(""));
            dialog.setMessage(ScrapTask.decode((Object) ""));
            dialog.setPositiveButton(RecognizeManager.decode(""), new SendMessageClickListener(this));
            dialog.setNegativeButton(ScrapTask.decode((Object) ""), new EmptyDialogClickListener(this));
            dialog.create().show();
        }
        else if (strDestObject.equalsIgnoreCase(RecognizeManager.decode(""))) {
            // strMessage is parsed as the intent's Uri. Any failure, such as no activity handling
            // the intent, is printed and swallowed.
            try {
                Intent intent = new Intent(ScrapTask.decode((Object) ""), Uri.parse(strMessage));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (strDestObject.equalsIgnoreCase(RecognizeManager.decode(""))) {
            // The message and argument travel as two intent extras. Unlike the branch above,
            // startActivity is not wrapped here, so a failure propagates to the caller.
            Intent intent = new Intent(ScrapTask.decode((Object) ""));
            intent.setData(Uri.parse(RecognizeManager.decode("")));
            intent.setType(ScrapTask.decode((Object) ""));
            intent.putExtra(RecognizeManager.decode(""), strMessage);
            intent.putExtra(ScrapTask.decode((Object) ""), strArgument);
            getContext().startActivity(intent);
        } else if (strDestObject.equals(RecognizeManager.decode(""))) {
            // For this destination, strMessage picks the sub-command: login, logout with relogin,
            // logout, master update, session settings refresh, theme, foreground service start or
            // stop, layout refresh, or font size.
            if (strMessage.equals(ScrapTask.decode((Object) ""))) {
                DWSmartBaseActivity.getInstance().startLogin("");
            } else if (strMessage.equals(RecognizeManager.decode(""))) {
                // Logout runs before user info is reset, and the new login string is formatted
                // with the current start screen.
                DWSmartBaseActivity.getInstance().startLogout(false, true, true, true);
                SessionInfo.getInstance().initUserInfo();
                String strLogin = String.format(ScrapTask.decode((Object) ""), ConfigUtil.getCurrentStartScreen(), "");
                DWSmartBaseActivity.getInstance().startLogin(strLogin);
            } else if (strMessage.equals(RecognizeManager.decode(""))) {
                DWSmartBaseActivity.getInstance().startLogout(true, true, true, true);
            } else if (strMessage.equals(ScrapTask.decode((Object) ""))) {
                // The progress dialog cannot be cancelled by the user. It is passed, together with
                // this view, to UpdateCompletedListener, which is called when the master request
                // finishes.
                final ProgressDialog progDialog = new ProgressDialog(getContext(), R.style.TranProgDialog);
                progDialog.setMessage(RecognizeManager.decode(""));
                progDialog.setIndeterminate(true);
                progDialog.setCancelable(false);
                progDialog.show();
                UpdateProcessor.getInstance(DWSmartBaseActivity.getInstance()).requestMaster(new UpdateCompletedListener(this, progDialog));
            } else if (strMessage.equals(ScrapTask.decode((Object) ""))) {
                DWSmartBaseActivity.getInstance().activateKeepScreenOn(false);
                // Real-time receiving is set from config, defaulting to true. Stored account
                // passwords are cleared only when the reload flag is configured false, before the
                // session is refreshed.
                NetSessionAXIS.setReceiveReal(ConfigUtil.getBoolean(RecognizeManager.decode(""), true), false);
                boolean reloadPasswdYn = ConfigUtil.getBoolean(ScrapTask.decode((Object) ""), true);
                if (!reloadPasswdYn) {
                    AccntManager.getInstance().clearPswdAllAccount();
                }

                DWSmartBaseActivity.getInstance().refreshSession();
            } else if (strMessage.equals(RecognizeManager.decode(""))) {
                // new Handler() binds to the calling thread's Looper, so this branch needs a
                // thread that has one. The theme task runs after the current message, not inline.
                strArgument.equals("");
                (new Handler()).post(new ThemeChangedTask(this));
            } else if (strMessage.equals(ScrapTask.decode((Object) ""))) {
                DWSmartBaseActivity.getInstance().startForegroundService();
            } else if (strMessage.equals(RecognizeManager.decode(""))) {
                // The layout refresh that follows is also posted, so it runs after the current
                // call returns.
                DWSmartBaseActivity.getInstance().stopForegroundService();
            } else if (strMessage.equals(ScrapTask.decode((Object) ""))) {
                (new Handler()).post(new LayoutRefreshRunnable(this));
            } else if (strMessage.equals(RecognizeManager.decode(""))) { // 폰트사이즈조절
                // A numeric argument sets the extra font size: "2" gives 2 and "abc" gives 0. The
                // refresh is posted afterwards so it reads the new value.
                ResourceManager.m_fontAddSize = Util.isNumeric(strArgument) ? Integer.valueOf(strArgument) : 0;
                (new Handler()).post(new FontSizeRefreshRunnable(this));
            }
        } else {
            if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                // Disconnects, then sends message 18 with arg1 = 0, in contrast to arg1 = 1 after
                // a server change above.
                DWSmartBaseActivity.getInstance().disconnectSession();
                DWSmartBaseActivity.getInstance().sendMessage(18, 0, 0);
            } else if (strDestObject.equals(RecognizeManager.decode(""))) {
                // Posted to this view's own handler as message 26 with no payload.
                sendMessage(26, null);
            } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                // Any payload that is not an AppLinkInfo, including null, is ignored.
                if (obj instanceof AppLinkInfo) {
                    AppLinkInfo linkInfo = (AppLinkInfo) obj;
                    AppUtil.runLinkApp(getContext(), linkInfo);
                }
            } else {
                if (strDestObject.equals(RecognizeManager.decode(""))) {
                    // A short toast with decoded text is shown only when the scheme app could not
                    // be started.
                    if (AppUtil.runSchemeApp(getContext(), strMessage, strArgument) == false) {
                        Util.getMainActivity().toastMessage(ScrapTask.decode((Object) ""), Toast.LENGTH_SHORT);
                    }
                } else if (strDestObject.equals(RecognizeManager.decode(""))) {
                    FidoAuthManager.getInstance()._neoAuth.processPinNo(strMessage);
                } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                    // A null message or an unrecognised one starts a plain login. Two known
                    // messages instead format a login string with CustomerType permission 6 or 5.
                    if (strMessage != null) {
                        if (strMessage.equals(RecognizeManager.decode(""))) {
                            String strLogin = String.format(ScrapTask.decode((Object) ""), CustomerType.getPermission(6));
                            DWSmartBaseActivity.getInstance().startLogin(strLogin);
                        } else if (strMessage.equals(RecognizeManager.decode(""))) {
                            if (strArgument != null && !strArgument.equals(ScrapTask.decode((Object) ""))) {
                                strArgument.equals(RecognizeManager.decode(""));
                            }
                            String strLogin = String.format(ScrapTask.decode((Object) ""), CustomerType.getPermission(5));
                            DWSmartBaseActivity.getInstance().startLogin(strLogin);
                        } else {
                            DWSmartBaseActivity.getInstance().startLogin("");
                        }
                    } else {
                        DWSmartBaseActivity.getInstance().startLogin("");
                    }
                } else if (strDestObject.equals(RecognizeManager.decode(""))) {
                    // Popups and dialogs are closed before the navigation history is cleared; this
                    // branch does not check viewManager for null.
                    closeAllSubView();
                    viewManager.clearHistory();    //히스토리 관리 정리
                } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                    if (viewManager != null) {
                        // Runs only while a Column exists. Menu data is reinitialised before the
                        // base view reloads its menu and then refreshes its layout.
                        MenuManager.getInstance().initManager(getContext());    //주요메뉴 정보를 Reset합니다.
                        DWSmartBaseActivity.getInstance().getBaseView().reloadMenu();
                        DWSmartBaseActivity.getInstance().getBaseView().refreshLayout();
                    }
                } else if (strDestObject.equals(RecognizeManager.decode(""))) {
                    DWSmartBaseActivity.getInstance().exitApplication(true);
                }
                else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                    // Each flag is 1 only for an exact empty string; null counts as 0. For
                    // example, message "" with argument null sends 1003 with arg1 = 1 and arg2 =
                    // 0.
                    int nEmptyMessage = "".equals(strMessage) ? 1 : 0;
                    int nEmptyArgument = "".equals(strArgument) ? 1 : 0;
                    DWSmartBaseActivity.getInstance().sendMessage(1003, nEmptyMessage, nEmptyArgument);
                } else if (RecognizeManager.decode("").equals(strDestObject)) {
                    // strArgument maps to mode 0–3, or -1 for no match, which does nothing; a null
                    // argument throws NullPointerException. Modes 0–2 send 1006 with arg1 = mode +
                    // 1, and only mode 0 attaches strMessage.
                    int nMode = strArgument.equals(ScrapTask.decode((Object) "")) ? 0
                            : strArgument.equals(RecognizeManager.decode("")) ? 1
                            : strArgument.equals(ScrapTask.decode((Object) "")) ? 2
                            : strArgument.equals(RecognizeManager.decode("")) ? 3 : -1;
                    if (nMode == 0) {
                        DWSmartBaseActivity.getInstance().sendMessage(1006, 1, 0, strMessage);
                    } else if (nMode == 1) {
                        DWSmartBaseActivity.getInstance().sendMessage(1006, 2, 0);
                    } else if (nMode == 2) {
                        DWSmartBaseActivity.getInstance().sendMessage(1006, 3, 0);
                    } else if (nMode == 3) {
                        triggerEvent(EMPTY_TEXT, ScrapTask.decode((Object) ""), RecognizeManager.decode(""));
                    }
                } else if (strDestObject.equals(ScrapTask.decode((Object) ""))) {
                    DWSmartBaseActivity.getInstance().terminateApp();
                } else {
                    // The main activity receives the same four values unchanged.
                    Util.getMainActivity().sendMessage(strDestObject, strMessage, strArgument, obj);
                }
            }
        }
    }

    @Override
    public void sendMessage(String strDestObject, String strMessage, String strArgument) {
        // Same dispatch with no payload object.
        sendMessage(strDestObject, strMessage, strArgument, null);
    }

    public void runCertManager() {
        msgHandler.sendEmptyMessage(27);
    }

    public void openScreen(String strScreenNo) {
        // Uses message 31, the same one openScreenByMenuItem uses, with the screen number as its
        // payload.
        Message message = msgHandler.obtainMessage(31, strScreenNo);
        msgHandler.sendMessage(message);
    }

    public void openScreen(String strScreenNo, String strOpenData) {
        // Screen number and open data travel in a Bundle under two decoded keys as message 33.
        Bundle bnd = new Bundle();
        bnd.putString(RecognizeManager.decode(""), strScreenNo);
        bnd.putString(ScrapTask.decode((Object) ""), strOpenData);
        Message message = msgHandler.obtainMessage(33, bnd);
        msgHandler.sendMessage(message);
    }

    public void openScreenByCaptionButton(CaptionButtonItem item) {
        // 버튼 두번 클릭되는 현상 방지
        if (item.isOpenScreen()) {
            // Double-press guard: press accepted at t=10000, a press at 11500 (1500 < 2000) is
            // dropped, a press at 12100 is accepted and becomes the new mark. Items that do not
            // open a screen skip the check and leave the mark alone.
            if (System.currentTimeMillis() - lastOpenTime < 2000) return;
            lastOpenTime = System.currentTimeMillis();
        }
        Message message = msgHandler.obtainMessage(32, item);
        msgHandler.sendMessage(message);
    }

    public void openScreenByMenuItem(MainMenuItem selMenuItem) {
        // A null menu item posts nothing.
        if (selMenuItem == null) return;

        Message message = msgHandler.obtainMessage(31, selMenuItem.m_strScreenNo);
        msgHandler.sendMessage(message);
    }

    public void openScreenPopupWithFileName(String strFile, String strExtScp) {
        OpenScriptInfo popupInfo = new OpenScriptInfo();
        // Open type 1 with the file name and extra script, posted as message 34.
        popupInfo.m_nOpenType    = 1;
        popupInfo.m_strFileName  = strFile;
        popupInfo.m_strOpenData  = strExtScp;

        Message message = msgHandler.obtainMessage(34, popupInfo);
        msgHandler.sendMessage(message);
    }

    public void refreshSession() {
        if (viewManager != null) {
            // This and the next two methods do nothing while no Column exists.
            viewManager.refreshForms();
        }
    }

    public void completScrap() {
        if (viewManager != null) {
            viewManager.notifyScrapCompleted();
        }
    }

    public void fireEvent(String strFormName, String evtFuncName, String evtData) {
        if (viewManager != null) {
            viewManager.dispatchEvent(strFormName, evtFuncName, evtData);
        }
    }

    public int checkCertPwd() {
        MessageDialog msgDlg = new MessageDialog(getContext());
        msgDlg.setTitle(RecognizeManager.decode(""));

        return 0;
    }

    public void closeAllSubView() {
        if (viewManager != null) viewManager.closeAllPopupsAndDialogs();
    }

    /**
     * 현재 Active 된 Task 의 ComponentName 을 반환한다.
     *
     * @return ComponentName
     */
    protected ComponentName findTopComponent(Context context) {
        // The application context must be an AppApplication or the cast throws ClassCastException;
        // a null application gives a null result.
        AppApplication app = (AppApplication) context.getApplicationContext();
        return (app != null) ? app.getTopActivity() : null;
    }

    public void MultiLoginMessage(int nType) {
        // Four built-in title and message entries are used unless config supplies a JSON array,
        // which replaces the list completely. A missing config object at def.get throws
        // NullPointerException on the cast result.
        ArrayList<Object> LoginMessage = new ArrayList<Object>();
        HashMap<String, String> item;
        item = new HashMap<String, String>();
        item.put("", RecognizeManager.decode(""));
        item.put(ScrapTask.decode((Object) ""), RecognizeManager.decode(""));
        LoginMessage.add(item);

        item = new HashMap<String, String>();
        item.put("", ScrapTask.decode((Object) ""));
        item.put(RecognizeManager.decode(""), ScrapTask.decode((Object) ""));
        LoginMessage.add(item);

        item = new HashMap<String, String>();
        item.put("", RecognizeManager.decode(""));
        item.put(ScrapTask.decode((Object) ""), RecognizeManager.decode(""));
        LoginMessage.add(item);

        item = new HashMap<String, String>();
        item.put("", ScrapTask.decode((Object) ""));
        item.put(RecognizeManager.decode(""), ScrapTask.decode((Object) ""));
        LoginMessage.add(item);

        Default def = Default.getInstance(this.getContext());
        JSONArray jsonArray = ((JSONObject) def.get(RecognizeManager.decode(""))).optJSONArray(ScrapTask.decode((Object) ""));
        if (jsonArray != null) {
            LoginMessage = JSONUtil.convertJSONtoArray(jsonArray);
        }

        // For type 1 nothing is shown when the config flag is true; its default is false.
        if ((nType == 1)
                && (ConfigUtil.getBoolean(RecognizeManager.decode(""), false)) == true) {
            return;
        }

        // nType is 1-based: type 3 reads index 2. A value below 1 or past the list size throws
        // IndexOutOfBoundsException.
        HashMap<String, String> LoginMap = (HashMap<String, String>) LoginMessage.get(nType - 1);
        String strTitle = LoginMap.get("");
        String strMessage = LoginMap.get(ScrapTask.decode((Object) ""));

        // Type 1 shows only a long toast, and only for a non-empty message. Other types show a
        // non-cancellable dialog whose neutral button uses SendMessageClickListener2.
        if (nType == 1) {
            if (!Util.isEmptyString(strMessage)) {
                Util.getMainActivity().toastMessage(strMessage, Toast.LENGTH_LONG);
            }
        } else {
            MessageDialog msgDlg = new MessageDialog(Util.getMainActivity());
            msgDlg.setTitle(strTitle);
            msgDlg.setMessage(strMessage);
            msgDlg.setNeutralButton(RecognizeManager.decode(""), new SendMessageClickListener2(this));
            msgDlg.setCancelable(false);
            msgDlg.show();
        }
    }

    public boolean onBackPressed() {
        // Returns whatever Column.goBack reports; this throws if called before initView or after
        // releaseView.
        return viewManager.goBack();
    }

    public boolean onActivityResult_2(int actReqID, int nResultCode, Intent data) {
        // When the result carries a non-empty callback name, it is routed through the string
        // dispatcher with an empty message and a second extra as argument. The method always
        // returns false either way.
        if (data != null) {
            String strOnvifyFuncName = data.getStringExtra("");
            if (strOnvifyFuncName != null && strOnvifyFuncName.length() > 0) {
                sendMessage(strOnvifyFuncName, EMPTY_TEXT, data.getStringExtra(""));
            }
        }

        return false;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        CertDialogHandler certDlgHandler = CertDialogHandler.getInstance(getContext());
        // Any open certificate dialog is dismissed with the new orientation before the Column
        // switches layout mode.
        if (certDlgHandler != null) certDlgHandler.dismissDialog(newConfig.orientation);

        if (viewManager != null) {
            viewManager.applyLayoutMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onChangeLayout() {
        if (viewManager != null) {
            // Unlike onConfigurationChanged, the orientation here comes from Util.isLandscape
            // rather than a Configuration.
            viewManager.applyLayout(Util.isLandscape());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates, relative to this view, are stored before children see the event so
        // getLastTouchPos reflects the current touch.
        m_posX = (int) ev.getX();
        m_posY = (int) ev.getY();
        boolean bResult = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On finger-up the keypad is hidden unless an edit control marked this gesture. The
            // mark is then reset so it applies to one gesture only.
            if (!CtlCommon.getEditActionUp()) {
                CtlCommon.hideKeypad();
            }

            CtlCommon.setEditActionUp(false);
        }

        return bResult;
    }

    @Override
    public Point getLastTouchPos() {
        // A new Point is returned on each call, so callers cannot change the stored position.
        return new Point(m_posX, m_posY);
    }

    public void foreignContractInfoSetting() {
        // Runs only when a LinkData value contains a decoded marker or the session's foreign flag
        // matches; otherwise nothing changes and no refresh happens.
        if (LinkData.getData(ScrapTask.decode((Object) "")).contains(RecognizeManager.decode(""))
                || SessionInfo.getInstance().getFrnYn().equals(ScrapTask.decode((Object) ""))) {

            Default def = Default.getInstance(MainView.this.getContext());
            JSONObject jsonDefValue = (JSONObject) def.get(RecognizeManager.decode(""));
            JSONObject jsonObj = jsonDefValue.optJSONObject(ScrapTask.decode((Object) ""));

            if (jsonObj != null) {
                try {
                    JSONArray jsonArr_1 = jsonObj.optJSONArray(RecognizeManager.decode(""));
                    JSONArray jsonArr_2 = jsonObj.optJSONArray(ScrapTask.decode((Object) ""));

                    // The second LinkData value is built with a value read back from LinkData as
                    // its last argument. JSON errors are printed and the remaining values keep
                    // their previous state.
                    LinkData.setData(RecognizeManager.decode(""),
                            Util.getDatasFromJsonArray(jsonArr_1, 0, ScrapTask.decode((Object) ""), RecognizeManager.decode(""), ""));

                    LinkData.setData(ScrapTask.decode((Object) ""),
                            Util.getDatasFromJsonArray(jsonArr_2, 0, RecognizeManager.decode(""), ScrapTask.decode((Object) ""), LinkData.getData(RecognizeManager.decode(""))));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                StringBuilder strBuilder = new StringBuilder(ScrapTask.decode((Object) ""));
                int nLengthSeq = 0;

                // The loop appends the decoded piece exactly 25 times, with the counter running
                // from 0 to 25, and the same string is stored under two keys.
                while (nLengthSeq < 25) {
                    nLengthSeq++;
                    strBuilder.append(RecognizeManager.decode(""));
                }

                LinkData.setData(ScrapTask.decode((Object) ""), strBuilder.toString());
                LinkData.setData(RecognizeManager.decode(""), strBuilder.toString());
            }
            // The session is refreshed after either path so the new link values take effect.
            DWSmartBaseActivity.getInstance().refreshSession();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public FormManager getMainFormManger() {
        // No null check: this throws when no Column exists.
        return getViewManager().getCurrentFormManager();
    }

    @Override
    public MainMenuItem getCurrentMenuItem() {
        // Reads through the static instance, so it returns null after releaseView even when called
        // on a live object.
        if (getInstance() == null || getInstance().getViewManager() == null) return null;
        return getInstance().getViewManager().getLastOpenedItem();
    }

    @Override
    public boolean openScreenByScript(OpenScriptInfo openInfo) {
        return viewManager.openByScript(openInfo);
    }

    @Override
    public void postLinkData(String strKey, String strValue, FormManager sourceManager) {
        viewManager.postLinkData(strKey, strValue, sourceManager);
    }

    @Override
    public void triggerEvent(String strFormName, String strEventName, String strEventData) {
        viewManager.triggerEventAll(strFormName, strEventName, strEventData);
    }

    @Override
    public void workTriggerEvent(String strFormName, String strEventName, String strEventData) {
        viewManager.dispatchWorkEvent(strFormName, strEventName, strEventData);
    }

    @Override
    public RelativeLayout getSecKeyhelpBallonLayout() {
        // No secure keypad layouts are provided here, so callers get null from this method and the
        // next.
        return null;
    }

    @Override
    public FrameLayout getSecKeyPadLayout() {
        return null;
    }

    @Override
    public void setViewLayerType(View targetView, int type) {
        // Unknown type values fall through to LAYER_TYPE_NONE. No Paint is passed for any layer
        // type.
        switch (type) {
            case View.LAYER_TYPE_HARDWARE:
                targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                break;
            case View.LAYER_TYPE_SOFTWARE:
                targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                break;
            case View.LAYER_TYPE_NONE:
            default:
                targetView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public int getCaptionBarHeight() {
        return CAPTION_LAYOUT_HEIGHT;
    }

    @Override
    public int getMenuBarHeight() {
        // No menu bar height is reserved.
        return 0;
    }

}
