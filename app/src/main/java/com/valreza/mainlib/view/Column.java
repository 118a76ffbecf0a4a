/*
 * Coordinates the main screen, popups and dialogs hosted inside a MainView. Screen numbers are
 * resolved through MenuManager and checked against update, certificate, SSO and authority rules,
 * then packed into an OpenScreenInfo; dispatchOpen routes it by open type to the main frame, a
 * FormPopup, a FormDialog, a FormPopupWindow or an external link. The shared state is the popups
 * and dialogs lists (the last entry is the topmost), menuHistory (the newest entry at index 0),
 * lastOpenedItem, the current formManager and the key-menu fields. The broadcast methods walk
 * dialogs, then popups, then the frame. initialize must run before anything opens, because it
 * creates the history and the frame.
 */
package com.valreza.mainlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.CtlItemCode;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCacheForm;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.CaptionButtonItem;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppDefineLoader;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.FormDialog;
import com.valreza.corelib.view.FormPopup;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.job.XorStringUtil;
import com.valreza.mainlib.rootlayout.BaseView;
import com.ixlevia.main.CryptoHelper;
import com.ixlevia.main.MessageDialogHelper;
import com.lanvatix.engine.baseintrf.IFormManager;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view lifecycle manager.
 * <p>Handles form creation, forwards UI events (theme, orientation, user input) and
 * coordinates dialogs/popups.</p>
 */
public class Column {
    /** History size limit. */
    private static final int MAX_HISTORY_SIZE = 20;
    
    /** Default open mode. */
    private static final int DEFAULT_OPEN_MODE = 1;
    
    ////////////////////////////////////////////////////////////////
    /** application context */
    private Context context = null;
    /** current activity */
    private Activity activity = null;
    /** main view */
    private MainView mainView = null;
    /** last opened menu item */
    private MainMenuItem lastOpenedItem = null;
    /** menu history */
    private Vector<MainMenuItem> menuHistory = null;
    /** current form */
    private FormManager formManager = null;
    /** main frame view */
    private MainFrameView frameView = null;
    /** popup window list */
    private List<FormPopup> popups = new ArrayList<FormPopup>();
    /** popup dialog list */
    private List<FormDialog> dialogs = new ArrayList<FormDialog>();
    /** custom form listener */
    public FormManager.OnCustomFormListener customFormListener = null;
    /** screen data list */
    private ArrayList<HashMap<String, String>> screenDataList = null;
    
    /** last key menu file name */
    private String lastKeyMenuFile = EMPTY_STRING;
    /** last key menu screen number */
    private String lastScreenNo     = EMPTY_STRING;
    /** menu open pending flag */
    public boolean menuOpenPending = false;
    /** history size recorded when a screen is opened from the menu */
    public int historyMark = -1;
    ////////////////////////////////////////////////////////////////

    static MainMenuItem currentMenuItem;
    
    /** empty string constant */
    private static final String EMPTY_STRING = "";

    /**
     * When true, onFormShown and applyOrientation return at once and leave the activity's
     * requested orientation untouched; only setOrientationLocked changes it.
     */
    private boolean orientationLocked;
    
    /** last launch screen no. */
    private String lastLaunchScreenNo = AppDefineLoader.getInstance().getLastScreenNo();

    public void onStatusChanged(int state) {
    }

    /**
     * initialize column.
     * @param context application context
     * @param mainView main view
     */
    public Column(final Context context, final MainView mainView) {
        // The activity comes from the DWSmartBaseActivity singleton, not from the context
        // argument. The frame view and history stay null until initialize is called.
        this.context = context;
        this.activity = DWSmartBaseActivity.getInstance();
        this.mainView = mainView;
    }

    /**
     * initialize column.
     */
    public void initialize() {
        // navigateBack and openMainScreen read this vector's size without a null check, so
        // initialize must run before any screen is opened or any back navigation happens.
        this.menuHistory = new Vector<MainMenuItem>();
        this.createFrameView();
    }

    /**
     * create frame view.
     */
    private void createFrameView() {
        // Both sizes are read for the same current orientation, so width and height always
        // describe one orientation.
        final int width = Util.GetScreenWidth(Util.isLandscape());
        final int height = Util.GetScreenHeight(Util.isLandscape());
        
        this.frameView = new MainFrameView(this.context);
        this.frameView.setupFrame(this.context, width, height);
        
        // The frame fills the whole main view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT, 
                                            FrameLayout.LayoutParams.MATCH_PARENT);
        this.mainView.addView(this.frameView, params);
    }
    
    public void doNothing() {
    }
    
    /**
     * release all objects.
     */
    public void releaseAll() {
        // The frame is detached from the view before its form is destroyed. Afterwards the popups
        // and dialogs lists are set to null, so no method that iterates or synchronizes on them
        // may be called once releaseAll has run.
        if (this.frameView != null) {
            this.mainView.removeView(this.frameView);
            this.frameView.destroyForm();
            this.frameView = null;
        }
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    popup.releasePopup();
                }
            }
            this.popups.clear();
            this.popups = null;
        }
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                // Only dialogs that are still showing are hidden, but every entry is dropped from
                // the list either way.
                if (dialog != null && dialog.isShowing()) {
                    dialog.hideDialog();
                }
            }
            this.dialogs.clear();
            this.dialogs = null;
        }
        if (this.menuHistory != null) {
            this.menuHistory.clear();
            this.menuHistory = null;
        }
        this.lastOpenedItem = null;
    }
    
    /**
     * refresh forms.
     */
    public void refreshForms() {
        // Each dialog and popup form loses its wait cursor and its pending requests before
        // onRefresh, so the refresh starts with nothing outstanding; the frame refreshes last.
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                if (dialog != null) {
                    FormManager mgr = dialog.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.clearAllRequest();
                        mgr.onRefresh();
                    }
                }
            }
        }
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager mgr = popup.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.clearAllRequest();
                        mgr.onRefresh();
                    }
                }
            }
        }
        if (this.frameView != null) {
            this.frameView.refreshAll();
        }
        
        // Key-menu screens pick their file from environment data in resolveKeyMenuFile. If that
        // data changed since the screen opened, the file resolved now differs from lastKeyMenuFile
        // and the screen is reopened. Example: lastKeyMenuFile is F1 and the environment now
        // selects F2, so openScreen(lastScreenNo) loads F2.
        if (this.lastKeyMenuFile.length() > 0) {
            MenuManager manager = MenuManager.getInstance();
            MainMenuItem item = manager.getMainMenuItem(lastScreenNo);
            String keyMenuFile = resolveKeyMenuFile(item.m_strKeyMenuItem);
            
            if (!this.lastKeyMenuFile.equals(keyMenuFile)) {
                this.openScreen(this.lastScreenNo, EMPTY_STRING, null, false);
            }
        }
    }
    
    /**
     * notify scrap data completed.
     */
    public void notifyScrapCompleted() {
        // This uses the same walk as refreshForms, but it only hides wait cursors and calls
        // onCompletScrap; the frame is told last.
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                if (dialog != null) {
                    FormManager mgr = dialog.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.onCompletScrap();
                    }
                }
            }
        }
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager mgr = popup.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.onCompletScrap();
                    }
                }
            }
        }
        if (this.frameView != null) {
            this.frameView.notifyScrapComplete();
        }
    }
    
    /**
     * notify myData completed.
     */
    public void notifyMyDataCompleted(String linkKey) {
        // Only popup forms and the frame are told here; dialog forms are not walked.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager mgr = popup.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.onCompletMyData(linkKey);
                    }
                }
            }
        }
        if (this.frameView != null) {
            this.frameView.notifyMyData(linkKey);
        }
    }
    
    /**
     * close all forms.
     */
    public void closeAllForms() {
        // Every dialog and popup form is closed after its requests are cleared. The main frame
        // form stays open.
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                if (dialog != null) {
                    FormManager mgr = dialog.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.clearAllRequest();
                        mgr.closeForm();
                    }
                }
            }
        }
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager mgr = popup.getFormManager();
                    if (mgr != null) {
                        mgr.hideWaitCursor();
                        mgr.clearAllRequest();
                        mgr.closeForm();
                    }
                }
            }
        }
    }
    
    /**
     * clear all data requests.
     */
    public void clearAllDataRequests() {
        // Only the data managers' pending requests are cleared; wait cursors and form state are
        // left alone.
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                if (dialog != null) {
                    FormManager mgr = dialog.getFormManager();
                    if (mgr != null) {
                        DataManager dataMgr = mgr.getDataManager();
                        if (dataMgr != null) {
                            dataMgr.clearAllRequest();
                        }
                    }
                }
            }
        }
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager mgr = popup.getFormManager();
                    if (mgr != null) {
                        DataManager dataMgr = mgr.getDataManager();
                        if (dataMgr != null) {
                            dataMgr.clearAllRequest();
                        }
                    }
                }
            }
        }
        this.frameView.clearAllRequests();
    }

    /**
     * dispatch an event.
     * <p>Marks handled if either a popup or dialog accepted the event; otherwise forwards to the frame view.</p>
     * @param command command
     * @param param1 parameter 1
     * @param param2 parameter 2
     */
    public void dispatchEvent(final String command, final String param1, final String param2) {
        // Only the topmost (last) dialog and the topmost popup receive the event, and both do when
        // both exist. A non-null top entry counts as handled even when it has no form manager.
        // Example: a single dialog whose form manager is null means nothing is triggered and the
        // frame is not reached.
        boolean isHandled = false;
        
        synchronized (this.dialogs) {
            if (this.dialogs.size() > 0) {
                FormDialog dialog = this.dialogs.get(this.dialogs.size() - 1);
                if (dialog != null) {
                    FormManager formManager = dialog.getFormManager();
                    if (formManager != null) {
                        formManager.triggerEvent(command, param1, param2);
                    }
                    isHandled = true;
                }
            }
        }
        synchronized (this.popups) {
            if (this.popups.size() > 0) {
                FormPopup popup = this.popups.get(this.popups.size() - 1);
                if (popup != null) {
                    FormManager formManager = popup.getFormManager();
                    if (formManager != null) {
                        formManager.triggerEvent(command, param1, param2);
                    }
                    isHandled = true;
                }
            }
        }
        
        if (isHandled) {
            return;
        }
        
        if (this.frameView != null) {
            this.frameView.placeholderEvent(command, param1, param2);
        }
    }

    /**
     * hide popups except pinned ones.
     */
    private void hidePopups() {
        // Pinned popups stay visible. MessageDialogHelper is released afterwards whatever the
        // popups' state.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null && !popup.isPinned()) {
                    popup.hidePopup();
                }
            }
        }
        MessageDialogHelper.release();
    }
    
    /**
     * hide dialogs.
     */
    private void hideDialogs() {
        synchronized (this.dialogs) {
            for (int i = 0; i < this.dialogs.size(); i++) {
                FormDialog dialog = this.dialogs.get(i);
                if (dialog != null) {
                    dialog.hideDialog();
                }
            }
        }
    }
    
    /**
     * refresh frame layout.
     */
    public void refreshFrameLayout() {
        // Only the frame's overlap views are removed; the forms are not reloaded.
        if (this.frameView != null) {
            this.frameView.removeAllOverlapViews();
        }
    }
    
    /**
     * check whether screen is opened as popup.
     * @param screenFile screen file
     * @return true if opened as popup
     */
    public boolean isScreenOpenAsPopup(final String screenFile) {
        // Popups are matched by screen file. dispatchOpen uses this to refuse a second type-1
        // popup of the same file when no open position is given.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    if (popup.getScreenFile().equals(screenFile)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * get last opened item.
     * @return MainMenuItem
     */
    public MainMenuItem getLastOpenedItem() {
        return this.lastOpenedItem;
    }

    /**
     * This is static, so it is shared by every Column. openMenuScreen sets it only for open types
     * other than popup.
     */
    public static MainMenuItem getCurrentMenuItem() {
        return currentMenuItem;
    }
    
    /**
     * get frame view.
     * @return frame view
     */
    public MainFrameView getFrameView() {
        return this.frameView;
    }
    
    /**
     * get current form manager.
     * @return form manager
     */
    public FormManager getCurrentFormManager() {
        return this.formManager;
    }
    
    /**
     * get top popup window.
     * @return FormPopup
     */
    public FormPopup getTopPopup() {
        // The last added popup is the topmost. The result is null when there are no popups or
        // after releaseAll.
        FormPopup popup = null;
        
        if (this.popups != null && this.popups.size() > 0) {
            popup = this.popups.get(this.popups.size() - 1);
        }
        
        return popup;
    }
    
    /**
     * open screen.
     * @param screenNo screen number
     * @param openData open data
     * @param formParent parent form
     * @return true if success
     */
    public boolean openScreen(String screenNo, String openData, IFormManager formParent,
        boolean isForceRefresh) {
        // Opens without a popup history mode and without an original menu item, so the screen is
        // treated as a direct request.
        return openMenuScreen(screenNo, openData, formParent, isForceRefresh,
            FormManager.POPUPHISTORYMODE_NONE, null);
    }
    
    public boolean openMenuScreen(String m_strScreenNo, String openData, IFormManager m_formParent, boolean m_isForceRefresh, int m_popupHistoryMode, MainMenuItem item) {
        // The key is closed before any check, so it happens even when the open is rejected below.
        KeySecManager.getInstance(DWSmartBaseActivity.ms_instance).setKeyClose();
        // An empty number, a missing MenuManager or an unknown screen returns false with no
        // further side effects.
        if (m_strScreenNo == null || m_strScreenNo.equals("")) {
            return false;
        }
        MenuManager menuManager = MenuManager.getInstance();
        if (menuManager == null) {
            return false;
        }
        MainMenuItem infoMenu = menuManager.getMainMenuItem(m_strScreenNo);
        if (infoMenu == null) {
            return false;
        }

        // This guards against reopening the screen already on top. When an original item is passed
        // (the generic-resolution recursion), that item is compared with the resolved item;
        // otherwise the top of the base view's menu stack is compared. On a match the menu closes
        // and false is returned.
        MainMenuItem topMenu = getTopBaseViewMenu();
        if (topMenu != null) {
            if (item != null) {
                if (item.m_strScreenNo.equals(infoMenu.m_strScreenNo)) {
                    DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
                    return false;
                }
            } else if (topMenu.m_strScreenNo.equals(infoMenu.m_strScreenNo)) {
                DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
                return false;
            }
        }

        // The activity runs the update flow for this item and the open stops here.
        if (infoMenu.isUpdateRequired) {
            DWSmartBaseActivity.getInstance().checkUpdateWithMenuItem(infoMenu, openData);
            return false;
        }

        // A generic entry is resolved to a specific screen number and opened recursively. infoMenu
        // is passed as the original item so the screen info and quick menu keep the generic entry.
        if (infoMenu.m_isGeneric) {
            return openMenuScreen(infoMenu.getSpecificScreenNo(DWSmartBaseActivity.m_oContext), openData, m_formParent, m_isForceRefresh, m_popupHistoryMode, infoMenu);
        }
        // Public-certificate-only screens are not opened while a FIDO device login is active; a
        // logout carrying this menu item starts instead.
        if (infoMenu.m_isPublicCertOnly && SessionInfo.getInstance().getFidoLoggedinDevice() != FidoEnum.FidoDevice.FidoDeviceNone) {
            DWSmartBaseActivity.getInstance().startLogoutwithMenu(true, false, false, true, infoMenu);
            return false;
        }
        // A null file name becomes empty so the split below cannot fail.
        if (infoMenu.m_strFileName == null) {
            infoMenu.m_strFileName = "";
        }
        // The file name packs up to three parts. Missing parts become empty; for example, a
        // two-part name leaves file3 empty.
        String[] fileNames = infoMenu.m_strFileName.split(XorStringUtil.decryptString(""));
        String file1 = fileNames.length >= 1 ? fileNames[0] : "";
        String file2 = fileNames.length >= 2 ? fileNames[1] : "";
        String file3 = fileNames.length >= 3 ? fileNames[2] : "";
        // For an SSO item whose per-app config flag (keyed on a prefix plus file1) is not set, a
        // notice dialog is shown and the open stops. Its neutral button gets a
        // DontShowAgainListener holding all three parts, and the message is formatted with the
        // company name and the same info text three times.
        if (infoMenu.m_isSSO && !ConfigUtil.getBoolean(MessagePopup.decryptString("") + file1, false)) {
            String hanMsg = ConfigUtil.getInfomationForSso(file1, XorStringUtil.decryptString(""));
            MessageDialog dialog = new MessageDialog(this.context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(MessagePopup.decryptString(""));
            dialog.setMessageGravity(Gravity.LEFT);
            dialog.setMessage(String.format(XorStringUtil.decryptString(""), SystemUtil.getCompanyName(), hanMsg, hanMsg, hanMsg));
            dialog.setNeutralButtonEx(MessagePopup.decryptString(""), new DontShowAgainListener(this, file1, file2, file3));
            dialog.show();
            return false;
        }
        // The session's menu level is compared with the screen's authority. Values of 10 or more
        // are formatted: the first character chooses between an exact-match rule and an
        // upper-bound rule, and the second character is the level. Failing either rule logs out
        // with this item.
        int customerType = SessionInfo.getInstance().getMenuLevel();
        if (infoMenu.m_nScreenAuth >= 10) {
            String authType = String.format(XorStringUtil.decryptString(""), Integer.valueOf(infoMenu.m_nScreenAuth)).substring(0, 1);
            String authLevelStr = String.format(MessagePopup.decryptString(""), Integer.valueOf(infoMenu.m_nScreenAuth)).substring(1, 2);
            if (authType.equals("")) {
                if (customerType != Integer.parseInt(authLevelStr)) {
                    DWSmartBaseActivity.getInstance().startLogoutwithMenu(true, true, true, false, infoMenu);
                    return false;
                }
            } else if (authType.equals("")) {
                if (customerType > Integer.parseInt(authLevelStr)) {
                    DWSmartBaseActivity.getInstance().startLogoutwithMenu(true, true, true, false, infoMenu);
                    return false;
                }
            }
        } else if (customerType < infoMenu.m_nScreenAuth) {
            this.openAuthScreen(infoMenu, openData, menuOpenPending, m_popupHistoryMode);
            menuOpenPending = false;
            return true;
        }
        // SSO items that pass the notice launch the external app. False is returned because no
        // screen is opened here.
        if (infoMenu.m_isSSO) {
            launchApp(file1, file2, file3);
            return false;
        }

        // m_infoMenu prefers the original item, so a screen reached through a generic entry is
        // recorded under that entry.
        OpenScreenInfo screenInfo = new OpenScreenInfo();
        screenInfo.m_strScreenNo = m_strScreenNo;
        screenInfo.m_strScreenName = infoMenu.m_strScreenName;
        screenInfo.m_strScreenFile = infoMenu.m_strFileName;
        screenInfo.m_infoMenu = item != null ? item : infoMenu;

        // navigateBack appends a value from the same decrypt call to the saved open data. Its
        // presence marks a back open, and the marker is removed before the data is used.
        boolean isBackOpen = false;
        if (openData != null && openData.contains(XorStringUtil.decryptString(""))) {
            isBackOpen = true;
            openData = openData.replace(MessagePopup.decryptString(""), "");
        }
        // Empty open data falls back to the item's default map data. A back open of an m_isIgnore
        // item then clears even that default, so the order of these two steps matters.
        if (Util.isEmptyString(openData)) {
            openData = infoMenu.m_strOpenMapData;
        }
        if (isBackOpen && infoMenu.m_isIgnore) {
            openData = "";
        }
        screenInfo.m_isBackScreen = isBackOpen;
        // Link-data items with no link data of their own replace the open data with a prefix plus
        // the item's menu data, overriding the choices above.
        if (infoMenu.m_isLinkData && Util.isEmptyString(infoMenu.m_strLinkData)) {
            String strMD = infoMenu.getMenuData();
            openData = XorStringUtil.decryptString("") + strMD;
        }
        screenInfo.m_strOpenData = openData;
        screenInfo.m_formParent = m_formParent;
        screenInfo.m_isForceRefresh = m_isForceRefresh;
        screenInfo.m_popupHistoryMode = m_popupHistoryMode;
        
        // The item master for the item's market is loaded before the form opens.
        if (infoMenu.m_isLoadMaster) {
            ItemMaster.getInstance(this.context).loadMasterWithMarket(infoMenu.m_strMarket, false);
        }
        
        boolean isPreIntro = false;

        // Open type precedence: the popup flag or the CHECKMENU bit gives 1, a media player gives
        // 7, and web gives 8 with the web URL as the screen file. Key menus resolve their file
        // from environment data; anything else derives its type from the screen type.
        if (infoMenu.m_isPopup || (screenInfo.m_popupHistoryMode & FormManager.POPUPHISTORYMODE_CHECKMENU) == FormManager.POPUPHISTORYMODE_CHECKMENU) {
            screenInfo.m_nOpenType = 1;
        } else if (infoMenu.m_isMediaPlayer) {
            screenInfo.m_nOpenType = 7; 
        } else if (infoMenu.m_isWeb) {
            screenInfo.m_nOpenType = 8;
            screenInfo.m_strScreenFile = infoMenu.m_strWeb;
            screenInfo.m_strScreenName = infoMenu.m_strScreenName;
            screenInfo.m_isWebInternal = infoMenu.m_isWebInternal;
        } else if (infoMenu.m_isKeyMenu) {
            // lastKeyMenuFile and lastScreenNo are kept so refreshForms and refreshScreen can
            // reopen this screen later. The home screen resolving to a different file than its own
            // marks the intro view for removal after dispatch.
            this.lastKeyMenuFile = this.resolveKeyMenuFile(infoMenu.m_strKeyMenuItem);
            this.lastScreenNo = infoMenu.m_strScreenNo;
            if (MenuManager.MENU_HOME.equals(lastScreenNo) && !screenInfo.m_strScreenFile.equals(this.lastKeyMenuFile)) {
                isPreIntro = true;
            }
            if (lastKeyMenuFile.length() > 0) {
                screenInfo.m_strScreenFile = lastKeyMenuFile;
            }
        } else {
            // Non-key-menu screens clear the key-menu fields, so refreshForms no longer reopens
            // anything.
            this.lastKeyMenuFile = "";
            this.lastScreenNo = "";
            screenInfo.setOpenTypeByMainMenu(infoMenu.m_nScreenType);
        }
        
        // The pending flag is copied into this one open and then always reset, so it never carries
        // over to the next open.
        if (menuOpenPending) {
            screenInfo.m_isMenuOpen = menuOpenPending;
        }
        menuOpenPending = false;
        
        // Non-popup opens close the menu and record the shown item, both in the static
        // currentMenuItem and as the quick menu. Popups only update the quick menu with the
        // resolved item.
        if (screenInfo.m_nOpenType != 1) {
            DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
            MainMenuItem aquickMenu = item != null ? item : infoMenu;
            Column.currentMenuItem = aquickMenu;
            DWSmartBaseActivity.getInstance().getBaseView().setCurrentQuickMenu(aquickMenu);
        } else if (infoMenu != null) {
            DWSmartBaseActivity.getInstance().getBaseView().setCurrentQuickMenu(infoMenu);
        }

        // Items marked with-menu close the menu even when they open as popups.
        if (screenInfo.m_infoMenu != null && screenInfo.m_infoMenu.isWithMenu()) {
            DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
        }
        // The item's m_strQuickHide value decides whether the quick menu is hidden or shown for
        // this screen.
        if (infoMenu != null && "".equals(infoMenu.m_strQuickHide)) {
            DWSmartBaseActivity.getInstance().getBaseView().hideQuickMenu();
        } else {
            DWSmartBaseActivity.getInstance().getBaseView().showQuickMenu();
        }

        // screenInfo is cleared as soon as dispatchOpen returns. Intro removal happens only after
        // the new screen is opened.
        boolean isSuccess = dispatchOpen(screenInfo);
        screenInfo.clear();
        if (isPreIntro) {
            DWSmartBaseActivity.getInstance().removeIntroView();
        }
        return isSuccess;
    }
    
    /**
     * open caption button.
     * @param item caption button item
     * @return true if success
     */
    public boolean openCaptionButton(CaptionButtonItem item) {
        // Link type 1 opens the linked file with the caption's open type, type 2 is a special
        // link, and type 5 opens an external non-internal link. Any other type treats the link
        // info as a screen number; for example, type 3 calls openScreen(linkInfo).
        OpenScreenInfo info = null;
        
        MenuManager menuManager = MenuManager.getInstance();
        if (menuManager == null) {
            return false;
        }
        if (item == null) {
            return false;
        }
        
        if (item.m_nLinkType == 1) {
            info = new OpenScreenInfo();
            info.m_strScreenFile = item.m_strLinkInfo;
            info.setOpenTypeByCaptionButton(item.m_nOpenType);
            
            boolean isSuccess = dispatchOpen(info);
            info.clear();
            
            return isSuccess;
        } else if (item.m_nLinkType == 2) {
            return handleSpecialLink(item.m_strLinkInfo, "");
        } else if (item.m_nLinkType == 5) {
            openExternalLink2(false, "", item.m_strLinkInfo);
            return true;
        }
        
        return openScreen(item.m_strLinkInfo, "", null, false);
    }

    /**
     * open screen by script.
     * @param oinfo open script info
     * @return true if success
     */
    public boolean openByScript(OpenScriptInfo oinfo) {
        // Type 0 goes through the full menu path with the script's pending flag, which is reset
        // afterwards. Types 1, 2, 4, 5 and 6 build the screen info directly. Other types return
        // false, and clearData still runs for them.
        boolean isSuccess = false;
        
        if (oinfo == null) {
            return isSuccess;
        }
        if (oinfo.m_nOpenType == 0) {
            if (oinfo.m_isMenuOpen) {
                menuOpenPending = true;
            }
            isSuccess = openMenuScreen(oinfo.m_strScreenNo, oinfo.m_strOpenData, oinfo.m_formOpener, false, oinfo.m_popupHistoryMode, null);
            menuOpenPending = false;
        } else if (oinfo.m_nOpenType == 2 
            || oinfo.m_nOpenType == 1
            || oinfo.m_nOpenType == 5
            || oinfo.m_nOpenType == 4
            || oinfo.m_nOpenType == 6) {
            String openData = oinfo.m_strOpenData;
            // A leading marker is stripped by dropping the first two characters.
            if (openData != null && openData.startsWith(MessagePopup.decryptString(""))) {
                openData = openData.substring(2);
            }
            
            // A screen position containing either marker (compared upper-cased), or open data
            // starting with one, requires a menu level of at least 6. Below that, login starts
            // with the file name and the unstripped open data, and true is returned without
            // opening anything.
            if (((oinfo.m_strScreenPos != null && oinfo.m_strScreenPos.toUpperCase().contains(XorStringUtil.decryptString("")))
                || (openData != null && openData.startsWith(MessagePopup.decryptString("")))
                || (oinfo.m_strScreenPos != null && oinfo.m_strScreenPos.toUpperCase().contains(XorStringUtil.decryptString("")))
                ) && (SessionInfo.getInstance().getMenuLevel() < 6)) {
                if (DWSmartBaseActivity.getInstance() != null) {
                    DWSmartBaseActivity.getInstance().startLogin(String.format(MessagePopup.decryptString(""), oinfo.m_strFileName, oinfo.m_strOpenData));
                }
                return true;
            }
            OpenScreenInfo info = new OpenScreenInfo();
            info.m_strScreenNo = EMPTY_STRING;
            info.m_strScreenName = EMPTY_STRING;
            info.m_strScreenFile = oinfo.m_strFileName;
            info.m_nOpenType = oinfo.m_nOpenType;
            info.m_infoMenu = null;
            info.m_strOpenData = openData;
            info.m_strOpenPos = oinfo.m_strScreenPos != null ? oinfo.m_strScreenPos : EMPTY_STRING;
            info.m_formParent = oinfo.m_formOpener;
            
            // The width fields matter only for type 4, which forwardToFrame passes to the frame.
            info.m_nOwnerWidth = oinfo.m_nOwnerWidth;
            info.m_nOpenWidth = oinfo.m_nOpenWidth;
            info.m_strBaseCtrlName = oinfo.m_strBaseCtrlName;
            isSuccess = dispatchOpen(info);
            info.clear();
        } 
        
        // Reached on every path except the null check and the login redirect.
        oinfo.clearData();
        
        return isSuccess;
    }
    
    /**
     * create popup window.
     * @param m_strScreenFile screen file
     * @param m_strOpenData open data
     * @param m_strOpenPos open pos
     * @param m_formParent parent form
     * @return FormPopup
     */
    private FormPopup createPopupWindow(final String m_strScreenFile, 
        final String m_strOpenData, final String m_strOpenPos, IFormManager m_formParent) {
        // Builds a type-1 popup with no menu item and calls createPopup directly. The duplicate
        // check and screen logging in dispatchOpen therefore do not apply.
        FormPopup popup = null;

        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = EMPTY_STRING;
        info.m_strScreenName = EMPTY_STRING;
        info.m_strScreenFile = m_strScreenFile;
        info.m_nOpenType = 1;
        info.m_infoMenu = null;
        info.m_strOpenData = m_strOpenData;
        info.m_strOpenPos = m_strOpenPos;
        info.m_formParent = m_formParent;
        
        popup = createPopup(1, info);
        info.clear();
        
        return popup;
    }
    
    /**
     * open popup window.
     * @param screenFile screen file
     * @param openData open data
     * @return FormPopup
     */
    public FormPopup openPopup(final String screenFile, final String openData) {
        // No open position is given, so the popup uses its default placement.
        return createPopupWindow(screenFile, openData, "", null);
    }
    
    /**
     * open popup at a specific position.
     * @param screenFile screen file
     * @param openData open data
     * @return FormPopup
     */
    public FormPopup openPopupAt(final String screenFile, final String openData, final String openPos) {
        FormPopup popup = null;
        
        popup = createPopupWindow(screenFile, openData, openPos, null);
        
        return popup;
    }
    
    /**
     * open frame popup.
     * @param m_strScreenFile screen file
     * @param m_strOpenData open data
     * @param m_formParent parent form
     * @return FormPopup
     */
    public FormPopup openFramePopup(final String m_strScreenFile, final String m_strOpenData, IFormManager m_formParent) {
        // A type-5 frame popup, also created directly without going through dispatchOpen.
        FormPopup popup = null;

        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = EMPTY_STRING;
        info.m_strScreenName = EMPTY_STRING;
        info.m_strScreenFile = m_strScreenFile;
        info.m_nOpenType = 5;
        info.m_infoMenu = null;
        info.m_strOpenData = m_strOpenData;
        info.m_strOpenPos = EMPTY_STRING;
        info.m_formParent = m_formParent;
        
        popup = createPopup(5, info);
        info.clear();
        
        return popup;
    }
    
    /**
     * open dialog.
     * @param m_strScreenFile screen file
     * @param m_strOpenData open data
     * @param m_formParent parent form
     */
    public void openDialog(final String m_strScreenFile, final String m_strOpenData, IFormManager m_formParent) {
        // Goes through dispatchOpen as type 2; the success result is not returned to the caller.
        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = "";
        info.m_strScreenName = "";
        info.m_strScreenFile = m_strScreenFile;
        info.m_nOpenType = 2;
        info.m_infoMenu = null;
        info.m_strOpenData = m_strOpenData;
        info.m_strOpenPos = EMPTY_STRING;
        info.m_formParent = m_formParent;
        
        dispatchOpen(info);
        info.clear();
    }
    
    /**
     * open full dialog.
     * @param m_strScreenFile screen file
     * @param m_strOpenData open data
     * @param m_formParent parent form
     */
    public void openFullDialog(final String m_strScreenFile, final String m_strOpenData, IFormManager m_formParent) {
        // Type 3 makes dispatchOpen build a full-mode dialog.
        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = "";
        info.m_strScreenName = "";
        info.m_strScreenFile = m_strScreenFile;
        info.m_nOpenType = 3;
        info.m_infoMenu = null;
        info.m_strOpenData = m_strOpenData;
        info.m_strOpenPos = EMPTY_STRING;
        info.m_formParent = m_formParent;
        
        dispatchOpen(info);
        info.clear();
    }
    
    /**
     * close form.
     * @param formManager form manager
     * @return true if success
     */
    public boolean closeForm(IFormManager formManager) {
        // The host is found through the form manager's frame view. A dialog's form manager is
        // destroyed before the dialog is hidden, a popup is hidden, and a popup window is
        // dismissed. Any other host returns false.
        if (formManager == null) {
            return false;
        }
        if (!(formManager instanceof FormManager)) {
            return false;
        }
        FormManager targetFormManager = (FormManager) formManager;
        Object frameObject = targetFormManager.getFrameView();
        
        if (frameObject == null) {
            return false;
        }
        
        if (frameObject instanceof FormDialog) {
            targetFormManager.destroy();
            ((FormDialog) frameObject).hideDialog();
        } else if (frameObject instanceof FormPopup) {
            ((FormPopup) frameObject).hidePopup();
        } else if (frameObject instanceof FormPopupWindow) {
            ((FormPopupWindow) frameObject).dismiss();
        } else {
            return false;
        }
        
        return true;
    }
    
    /**
     * hide all popups and dialogs.
     */
    public void closeAllPopupsAndDialogs() {
        // Unpinned popups are hidden first, then every dialog.
        hidePopups();
        hideDialogs();
    }
    
    /**
     * dispatch open screen.
     * @param oinfo open screen info
     * @return true if success
     */
    public boolean dispatchOpen(OpenScreenInfo oinfo) {
        // The open type chooses the host, and isSuccess stays true unless a branch sets it false.
        boolean isSuccess = true;
        
        switch (oinfo.m_nOpenType) {
        case 0:
            // Before a main screen opens, each with-menu item on the base view's stack is copied
            // with m_isPopup cleared and pushed into history. The copy is needed because
            // addToHistory ignores popup items.
            final List<MainMenuItem> quickMenuList = DWSmartBaseActivity.getInstance().getBaseView().getMenuStack();
            for (int i = 0; i < quickMenuList.size(); i++) {
                final MainMenuItem m_item = quickMenuList.get(i);
                if (m_item != null) {
                    if (m_item.isWithMenu()) {
                        MainMenuItem pushItem = m_item.copyMenu();
                        pushItem.m_isPopup = false;
                        addToHistory(pushItem);
                    }
                }
            }
            
            // A main screen replaces everything above it, so all popups and dialogs are closed
            // before it opens.
            closeAllPopupsAndDialogs();
            
            isSuccess = openMainScreen(oinfo);
            break;
        case 1:
            // A popup with no position is refused when the same file is already open as a popup.
            // With-menu items add the CHECKMENU bit to the history mode.
            if (oinfo.m_strOpenPos.equals("") && isScreenOpenAsPopup(oinfo.m_strScreenFile)) {
                isSuccess = false;
                break;
            }
            if (oinfo.m_infoMenu != null && oinfo.m_infoMenu.isWithMenu()) {
                oinfo.m_popupHistoryMode |= FormManager.POPUPHISTORYMODE_CHECKMENU;
            }
            
            FormPopup popup = createPopup(1, oinfo);
            if (popup == null) {
                isSuccess = false;
            }
            break;
        case 5:
            popup = createPopup(5, oinfo);
            if (popup == null) {
                isSuccess = false;
            }
            break;
        case 2:
            isSuccess = openDialogInternal(oinfo);
            break;
        case 4:
            forwardToFrame(oinfo);
        case 6:
            isSuccess = openCustomWindow(oinfo);
            break;
        case 3:
            isSuccess = openFullDialogInternal(oinfo);
            break;
        case 8:
            // Only internal web pages get the screen name as title. Placeholders in the URL are
            // replaced using a JSON object stored in Default: the entry for this screen number
            // maps each placeholder key to an array passed to encodeSecureData. replaceAll treats
            // each key as a regular expression.
            if (!Util.isEmptyString(oinfo.m_strScreenFile)) {
                String title;
                boolean internal = false;
                if (oinfo.m_isWebInternal) {
                    title = oinfo.m_strScreenName;
                    internal = true;
                } else {
                    title = "";
                }
                
                String url = oinfo.m_strScreenFile;
                try {
                    JSONObject jsonObject = (JSONObject) Default.getInstance(this.context).get(XorStringUtil.decryptString(""));
                    JSONObject secureScreenObject = jsonObject.getJSONObject(oinfo.m_strScreenNo);
                    Iterator<String> keys = secureScreenObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray onwon = (JSONArray) secureScreenObject.get(key);
                        url = url.replaceAll(key, encodeSecureData(key, onwon));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                openExternalLink2(internal, title, url);
            }
            break;
        case 7:
            // Only when the file splits into more than one part is the second part opened as an
            // external link.
            String[] screeninfo = oinfo.m_strScreenFile.split("");
            if (screeninfo.length > 1) {
                DWSmartBaseActivity.getInstance().openExternalLink(8, "", screeninfo[1], "", this.activity);
            }
            break;
        default:
            isSuccess = false;
            break;
        }
        
        // The screen log is sent only on success and only when the opened layout set m_isSendLog.
        if (isSuccess && oinfo.m_isSendLog) {
            GoogleTagManager.getInstance().sendGA(GoogleTagManager.GTMType.Screen, oinfo, null);
        }
        
        
        return isSuccess;
    }
    
    private boolean acceptScreen(OpenScreenInfo oinfo) {
        return true;
    }

    public boolean handleSpecialLink(String link, String data) {
        // The first link needs the item master loaded; otherwise a toast is shown and false
        // returned. The second refreshes every form. The third toggles between logout and login by
        // certificate login state. Unknown links do nothing and return true.
        if (link.equals(MessagePopup.decryptString(""))) {
            if (!ItemMaster.getInstance(null).isLoadMasterDone()) {
                DWSmartBaseActivity.getInstance().toastMessage(XorStringUtil.decryptString(""), Toast.LENGTH_SHORT);
                return false;
            }
            reloadItemCodeControl();
        } else if (link.equals(MessagePopup.decryptString(""))) {
            refreshForms();
        } else if (link.equals("")) {
            if (SessionInfo.getInstance().isLoginedCert()) {
                DWSmartBaseActivity.getInstance().startLogout(true, true, false, true);
            } else {
                DWSmartBaseActivity.getInstance().startLogin(null);
            }
        }
        return true;
    }

    private void openExternalLink2(boolean isInternal, String title, String url) {
        // Internal pages use link type 11 and external ones 10.
        int type = isInternal ? 11 : 10;
        DWSmartBaseActivity.getInstance().openExternalLink(type, title, url, "", this.activity);
    }
    
    /**
     * create form.
     * @param oinfo open screen info
     * @param m_isShowError show error when failed
     * @param formManager form manager
     * @param frameObject frame object
     * @return CtlForm
     */
    public CtlForm createForm(OpenScreenInfo oinfo, boolean m_isShowError,
        IFormManager formManager, Object frameObject) {
        // The thread's priority is raised to the maximum and stays there after this returns.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        final InspectDuplicationString useString = new InspectDuplicationString();
        FormManager newManager = FormFactory.getFormManager(
            this.activity, null, (FormManager) formManager, oinfo.m_strScreenFile, useString);
        
        // Both failure paths flush the duplicate-string inspector, optionally show an alert naming
        // the file, and return null. The layout failure also destroys the manager it created.
        if (newManager == null) {
            useString.flush();
            if (m_isShowError) {
                showAlert(XorStringUtil.decryptString("") + oinfo.m_strScreenFile + MessagePopup.decryptString(""));
            }
            
            return null;
        }
        // Screen number and host are set before loadForm, so the form has both while it loads its
        // open data.
        newManager.setMainScreenNo(oinfo.m_strScreenNo);
        newManager.setFrameView(frameObject);
        newManager.loadForm(oinfo.m_strOpenData);
        
        CtlForm layout = newManager.getLayout();
        useString.flush();
        if (layout == null) {
            newManager.destroy();
            if (m_isShowError) {
                showAlert(XorStringUtil.decryptString("") + oinfo.m_strScreenFile + MessagePopup.decryptString(""));
            }
            return null;
        }
        
        return layout;
    }
    
    public void refreshItemCodeControl() {
        getItemCodeControl();
    }
    
    public void reloadItemCodeControl() {
        getItemCodeControl();
    }
    
    /**
     * Returns null when no main form is open; otherwise the form's item code control cast to
     * CtlItemCode.
     */
    public CtlItemCode getItemCodeControl() {
        final FormManager mgr = this.formManager;
        final CtlItemCode itemcodeCtl = mgr != null ? (CtlItemCode) mgr.getItemCodeCtl() : null;
        return itemcodeCtl;
    }
    
    public boolean hasFormTabControl() {
        final FormManager mgr = this.formManager;
        // False when no main form is open.
        return mgr != null ? mgr.isExistFormTabCtl() : false;
    }
    
    /**
     * launch app.
     * @param appName app name
     * @param codeData item code
     * @param extraData extra data
     */
    final void launchApp(String appName, String codeData, String extraData) {
        // Customer types 5 and above check a link-data value; when it matches, a popup opens
        // instead and nothing is launched.
        if (SessionInfo.getInstance().getCustType() >= 5) {
            String msg = LinkData.getData(XorStringUtil.decryptString(""));
            if (msg.equals("")) {
                MainView.getInstance().getViewManager().openPopup(MessagePopup.decryptString(""), EMPTY_STRING);
                return;
            }
        }
        // The app type and code data go into an AppLinkInfo, and AppUtil starts the linked app
        // with it.
        final AppLinkInfo linkInfo = new AppLinkInfo();
        linkInfo.setAppType(appName);
        linkInfo.setLinkScreenInfo( codeData, EMPTY_STRING, extraData, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
        AppUtil.runLinkApp(this.context, linkInfo);
    }
    
    public MainMenuItem getTopMenu() {
        // Prefers the top of the base view's menu stack and falls back to lastOpenedItem. It
        // returns null when both are absent.
        MainMenuItem topMenu = null;
        List<MainMenuItem> menuhistoryList = DWSmartBaseActivity.getInstance().getBaseView().getMenuStack();
        
        if (this.lastOpenedItem == null && menuhistoryList != null && menuhistoryList.size() == 0) {
            return topMenu;
        }
        if (menuhistoryList != null && menuhistoryList.size() > 0) {
            topMenu = menuhistoryList.get(menuhistoryList.size() - 1);
        } else {
            topMenu = this.lastOpenedItem;
        }
        
        return topMenu;
    }
    
    public MainMenuItem getTopBaseViewMenu() {
        // Unlike getTopMenu, there is no fallback to lastOpenedItem, and a missing base view gives
        // null.
        MainMenuItem topMenu = null;
        BaseView bv = DWSmartBaseActivity.getInstance().getBaseView();
        if (bv != null) {
            List<MainMenuItem> menuhistoryList = bv.getMenuStack();
            if (menuhistoryList != null && menuhistoryList.size() > 0) {
                topMenu = menuhistoryList.get(menuhistoryList.size() - 1);
            }
        }
        return topMenu;
    }
    
    private boolean openMainScreen(final OpenScreenInfo oinfo) {
        boolean isSuccess = true;
        
        MainMenuItem topMenu = getTopMenu();
        // Reopening the screen already on top without a force refresh only reloads the active form
        // with the new data. Example: screen X on top, opened again with data D, calls
        // frameView.reloadActive(D). A menu open still records historyMark.
        if (topMenu != null && oinfo.m_infoMenu != null && !oinfo.m_isForceRefresh) {
            if (this.formManager != null && oinfo.m_infoMenu.m_strScreenNo.equals(topMenu.m_strScreenNo)) {
                if (oinfo.m_isMenuOpen) {
                    historyMark = menuHistory.size();
                }
                this.frameView.reloadActive(oinfo.m_strOpenData);
                return true;
            }
        }
        
        // Link data keeps the previous screen number, the frame closes its current form with its
        // children, and the new number is stored under two keys.
        if (this.lastOpenedItem != null) {
            LinkData.setData(XorStringUtil.decryptString(""), this.lastOpenedItem.m_strScreenNo);
        }
        this.frameView.notifyFormCloseWithChild();
        
        LinkData.setData(MessagePopup.decryptString(""), oinfo.m_infoMenu.m_strScreenNo);
        LinkData.setData(XorStringUtil.decryptString(""), oinfo.m_strScreenNo);
        
        this.lastOpenedItem = oinfo.m_infoMenu;
        
        FormManager mc = null;
        CtlForm layout = null;
        
        // A cached form is reused only when a cached item is opened by back navigation; it is
        // looked up by screen name.
        if (oinfo.m_infoMenu != null && oinfo.m_infoMenu.m_isCache && oinfo.m_isBackScreen) {
            mc = LCCacheForm.getCachedFormWithName(oinfo.m_infoMenu.m_strScreenName);
            if (mc != null) {
                layout = mc.getLayout();
            }
        }
        
        // Without a cached form, the recent account is reset and a new layout is built. Cached
        // items are stored so a later back open can reuse them.
        if (mc == null) {
            AccountInfo.setRecentAccount(null);
            
            FormLayout layoutBase = new FormLayout(this.context);
            layout = layoutBase.setFormView(oinfo, false);
            if (layout == null) {
                return false;
            }
            mc = layout.getFormManager();
            
            if (oinfo.m_infoMenu != null && oinfo.m_infoMenu.m_isCache) {
                LCCacheForm.putCache(oinfo.m_infoMenu.m_strScreenName, mc);
            }
        }
        // The screen id and log flag are copied back so dispatchOpen can log the screen.
        oinfo.m_strScreenCid = layout.getScreenCid();
        oinfo.m_isSendLog = layout.isSendGA();
        
        this.formManager = mc;
        
        if (oinfo.m_strScreenName.equals("") && mc != null) {
            oinfo.m_strScreenName = mc.getScreenName();
        }
        this.formManager.setScreenNo(oinfo.m_strScreenNo);
        this.frameView.setMainFormScreen(mc);
        
        // The new form's layout mode decides the activity orientation.
        applyOrientation(mc);
        
        // Popups and back opens do not add history; back navigation has already popped it. After a
        // menu open, historyMark holds the new size, so navigateBack can tell when the user
        // returns to this point.
        if (oinfo.m_nOpenType != 1
                && !oinfo.m_isBackScreen) {
            addToHistory(oinfo.m_infoMenu);
            if (oinfo.m_isMenuOpen) {
                historyMark = menuHistory.size();
            }
        }
        
        // The network session is told the current screen number.
        if (this.lastOpenedItem.m_strScreenNo != null) {
            NetSessionAXIS.setCurrentScreenNo(this.lastOpenedItem.m_strScreenNo);
        }
        
        // A help file opens once as a popup over the screen unless that screen's config flag is
        // set.
        if (this.lastOpenedItem.m_strHelpFileName.length() > 0) {
            boolean isHelpDisplay = ConfigUtil.getBoolean(String.format(MessagePopup.decryptString(""), this.lastOpenedItem.m_strScreenNo != null ? this.lastOpenedItem.m_strScreenNo : ""), false);
            if (!isHelpDisplay) {
                OpenScreenInfo hoinfo = new OpenScreenInfo();
                hoinfo.m_strScreenNo = this.lastOpenedItem.m_strScreenNo;
                hoinfo.m_strScreenName = this.lastOpenedItem.m_strScreenName;
                hoinfo.m_strScreenFile = this.lastOpenedItem.m_strHelpFileName;
                hoinfo.m_strOpenData = EMPTY_STRING;
                hoinfo.m_nOpenType = 1;
                hoinfo.m_strOpenPos = EMPTY_STRING;
                
                dispatchOpen(hoinfo);
                hoinfo.clear();
            }
        }
        
        // The world menu value of the item decides whether the world quick info popup is offered.
        if ("".equals(this.lastOpenedItem.m_strWorldMenu)) {
            openWorldQuickInfo();
        }
        
        // The layout's status bar color is used when it sets one; otherwise its background color.
        Util.setStatusBarColor(Util.getMainActivity(), layout.getStatusBarColor().isEmpty() ? layout.getBackgroundColor() : Util.makeColor(layout.getStatusBarColor()));
        
        return isSuccess;
    }
    
    public void openWorldQuickInfo() {
        // The world quick info opens as a popup for the last opened screen unless the
        // don't-show-again flag is set.
        boolean isDontShowAgain = ConfigUtil.getBoolean(XorStringUtil.decryptString(""), false);
        if (isDontShowAgain == false) {
            OpenScreenInfo hoinfo = new OpenScreenInfo();
            hoinfo.m_strScreenNo = this.lastOpenedItem.m_strScreenNo;
            hoinfo.m_strScreenName = this.lastOpenedItem.m_strScreenName;
            hoinfo.m_strScreenFile = ScreenDefine.WORLD_QUICK_INFO;
            hoinfo.m_strOpenData = EMPTY_STRING;
            hoinfo.m_nOpenType = 1;
            hoinfo.m_strOpenPos = EMPTY_STRING;
            
            dispatchOpen(hoinfo);
            hoinfo.clear();
        }
    }
    
    private FormPopup createPopup(int popupType, final OpenScreenInfo oinfo) {
        // Any history mode other than NONE makes the popup's screen number the current one in two
        // link-data keys; removePopup restores the main form's number once the last popup closes.
        final FormPopup popup = new FormPopup(DWSmartBaseActivity.m_oContext);
        
        if (oinfo.m_popupHistoryMode != FormManager.POPUPHISTORYMODE_NONE) {
            LinkData.setData(MessagePopup.decryptString(""), oinfo.m_strScreenNo);
            LinkData.setData(XorStringUtil.decryptString(""), oinfo.m_strScreenNo);
        }
        
        FormLayout layoutBase = new FormLayout(this.context);
        CtlForm layout = layoutBase.setFormPopup(oinfo, false, oinfo.m_formParent);
        // A failed layout returns null before anything is registered or shown.
        if (layout == null) {
            return null;
        }
        
        // Type 1 initializes a normal popup and type 5 a frame popup. For any other type the popup
        // is left uninitialized.
        if (popupType == 1) {
            popup.initPopup(this.context, oinfo, layout);
        } else if (popupType == 5) {
            popup.initFramePopup(this.context, oinfo, layout);
        }
        
        FormManager fm = layout.getFormManager();
        fm.setFrameView(popup);
        
        // The popup is added to the list before it is shown, so it is already the topmost entry
        // for events sent while showing.
        addPopup(popup);
        
        popup.showPopup(MainView.getInstance());
        
        if (fm != null) {
            fm.fireEvent(MessagePopup.decryptString(""), XorStringUtil.decryptString(""), "", "");
        }
        
        
        oinfo.m_strScreenCid = layout.getScreenCid();
        oinfo.m_isSendLog = layout.isSendGA();
        
        return popup;
    }
    
    private boolean openCustomWindow(final OpenScreenInfo oinfo) {
        
        // Popup windows are not kept in the popups list, so broadcasts and dispatchEvent never
        // reach them. closeForm dismisses them through their form manager.
        final FormPopupWindow layoutFrame = new FormPopupWindow(DWSmartBaseActivity.m_oContext);
        final CtlForm layout = createForm(oinfo, true, oinfo.m_formParent, layoutFrame);
        if (layout == null) {
            return false;
        }
        layoutFrame.showForm(this.context, oinfo, layout);
        layoutFrame.showAt(MainView.getInstance());
        
        oinfo.m_strScreenCid = layout.getScreenCid();
        oinfo.m_isSendLog = layout.isSendGA();
        
        return true;
    }
    
    private boolean openDialogInternal(final OpenScreenInfo oinfo) {
        // The dialog is created first so createForm can set it as the form's host. An empty screen
        // name is filled from the form, and orientation follows this form.
        final FormDialog dialog = new FormDialog(this.context);
        final CtlForm layout = createForm(oinfo, true, oinfo.m_formParent, dialog);
        if (layout == null) {
            return false;
        }
        
        if (oinfo.m_strScreenName.equals("")) {
            oinfo.m_strScreenName = layout.getFormManager().getScreenName();
        }
        dialog.initDialog(oinfo, layout);
        layout.getFormManager().setFrameView(dialog);
        applyOrientation(layout.getFormManager());
        
        // The dialog is appended before it shows, which makes it the topmost dialog for
        // dispatchEvent and updateTopForm.
        synchronized (this.dialogs) {
            this.dialogs.add(dialog);
        }
        dialog.showDialog();
        
        oinfo.m_strScreenCid = layout.getScreenCid();
        oinfo.m_isSendLog = layout.isSendGA();
        
        return true;
    }
    
    private boolean openFullDialogInternal(final OpenScreenInfo oinfo) {
        // Full mode is set before the form is created, so the form is built for the full-screen
        // dialog.
        final FormDialog dialog = new FormDialog(this.context);
        dialog.setFullMode();
        final CtlForm layout = createForm(oinfo, true, oinfo.m_formParent, dialog);
        if (layout == null) {
            return false;
        }
        
        if (oinfo.m_strScreenName.equals("")) {
            oinfo.m_strScreenName = layout.getFormManager().getScreenName();
        }
        dialog.initDialog(oinfo, layout);
        layout.getFormManager().setFrameView(dialog);
        applyOrientation(layout.getFormManager());
        
        synchronized (this.dialogs) {
            this.dialogs.add(dialog);
        }
        dialog.showDialog();
        
        oinfo.m_strScreenCid = layout.getScreenCid();
        oinfo.m_isSendLog = layout.isSendGA();
        
        return true;
    }
    
    public void openSizedScreen(final String m_strScreenFile, final String m_strOpenData,
        IFormManager m_formParent, int m_nOwnerWidth, int m_nOpenWidth) {
        // A type-4 open that goes straight to the frame, bypassing dispatchOpen, so no screen log
        // is sent.
        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = EMPTY_STRING;
        info.m_strScreenName = EMPTY_STRING;
        info.m_strScreenFile = m_strScreenFile;
        info.m_nOpenType = 4;
        info.m_infoMenu = null;
        info.m_strOpenData = m_strOpenData;
        info.m_strOpenPos = EMPTY_STRING;
        info.m_formParent = m_formParent;
        info.m_nOwnerWidth = m_nOwnerWidth;
        info.m_nOpenWidth = m_nOpenWidth;
        
        forwardToFrame(info);
        info.clear();
    }
    
    private boolean forwardToFrame(OpenScreenInfo oinfo) {
        // The parent is cast to FormManager; the result is always true.
        this.frameView.openForm(oinfo.m_strScreenFile, oinfo.m_strOpenData,
            (FormManager) oinfo.m_formParent, oinfo.m_nOwnerWidth, oinfo.m_nOpenWidth);
        
        return true;
    }
    
    /**
     * show alert dialog.
     * @param errMsg error message
     */
    private void showAlert(String errMsg) {
        // The title comes from a decrypted resource; only the message varies.
        Util.showAlert(this.context, MessagePopup.decryptString(""), errMsg);
    }
    
    /**
     * add menu to history.
     * @param menuItem menu item to push
     */
    private void addToHistory(MainMenuItem menuItem) {
        // Null items, popups, items without a screen number and skip-history items are not
        // recorded.
        if (this.menuHistory == null) {
            return;
        }
        if (menuItem == null) {
            return;
        }
        if (menuItem.m_isPopup) {
            return;
        }
        if (menuItem.m_strScreenNo == null) {
            return;
        }
        if (menuItem.m_isSkipHistory) {
            return;
        }
        
        // The newest entry goes to index 0. Pushing the screen already at the head changes
        // nothing.
        if (this.menuHistory.size() > 0) {
            if (menuItem.m_strScreenNo != null 
                && this.menuHistory.get(0).m_strScreenNo != null
                && this.menuHistory.get(0).m_strScreenNo.equals(menuItem.m_strScreenNo)) {
                return;
            }
            
            this.menuHistory.insertElementAt(menuItem, 0);
        } else {
            this.menuHistory.add(menuItem);
        }
        
        // An entry with the same group id as the previous head replaces it. Example: [B(g1), A]
        // plus C(g1) becomes [C, B, A], then B is removed, leaving [C, A].
        if (this.menuHistory.size() > 1) {
            MainMenuItem firstItem = this.menuHistory.get(0);
            MainMenuItem secItem = this.menuHistory.get(1);
            if (!Util.isEmptyString(firstItem.m_strGroupId) && 
                !Util.isEmptyString(secItem.m_strGroupId)) {
                if (firstItem.m_strGroupId.equalsIgnoreCase(secItem.m_strGroupId)) {
                    this.menuHistory.remove(secItem);
                }
            }
        }
        
        // setSize drops the oldest entries beyond 20.
        if (this.menuHistory.size() > Column.MAX_HISTORY_SIZE) {
            this.menuHistory.setSize(Column.MAX_HISTORY_SIZE);
        }
        
        // For a logged-in user with a configured last-launch screen, that screen is appended as
        // the oldest entry unless it is already last. Back navigation therefore ends at that
        // screen.
        if (SessionInfo.getInstance().isLoginUser()) {
            if (!Util.isEmptyString(lastLaunchScreenNo)) {
                MainMenuItem lastItem = this.menuHistory.lastElement();
                MainMenuItem launchItem = MenuManager.getInstance().getMainMenuItem(lastLaunchScreenNo);
                if ((launchItem != null) && !lastItem.m_strScreenNo.equals(launchItem.m_strScreenNo)) {
                    this.menuHistory.add(launchItem);
                }
            }
        }
    }
    
    /**
     * pop menu item from history.
     * @return menu item, or null if not present
     */
    private MainMenuItem popHistory() {
        // The head is the current screen, so popping removes it and returns the new head. Example:
        // [C, B, A] returns B and leaves [B, A]. With fewer than two entries, nothing is removed
        // and null is returned.
        MainMenuItem item = null;
        
        if (this.menuHistory != null && this.menuHistory.size() > 1) {
            item = this.menuHistory.get(1);
            this.menuHistory.remove(0);
        }
        
        return item;
    }
    
    /**
     * clear menu history.
     */
    public void clearHistory() {
        // The mark and last opened item reset with the history, so getTopMenu falls back to the
        // menu stack only.
        if (this.menuHistory != null) {
            this.menuHistory.clear();
        }
        this.historyMark = -1;
        this.lastOpenedItem = null;
    }

    /**
     * handle the back navigation.
     * @return true if this has been handled, or false if the default action must be performed
     */
    public boolean goBack() {
        // The frame handles back first. A skip-history screen is not in history, so the head is
        // reopened instead of popped.
        if (this.frameView.handleBackPressed()) {
            return true;
        }
        MainMenuItem topItem = getLastOpenedItem();
        boolean doPop = true;
        if (topItem != null && topItem.m_isSkipHistory) {
            doPop = false;
        }
        return this.navigateBack(doPop);
    }
    
    public boolean navigateBack(boolean doPop) {
        // A mark equal to the history size means the user is back at a screen opened from the
        // menu. In portrait the menu opens instead of navigating, and the mark is reset either
        // way. Example: opened from the menu with history size 3, then back at size 3, opens the
        // menu.
        if (historyMark == menuHistory.size()) {
            historyMark = -1;
            if (!Util.isLandscape()) {
                DWSmartBaseActivity.getInstance().getBaseView().openMenu();
                return true;
            }
        }
        
        MainMenuItem prevItem;
        if (doPop) {
            prevItem = popHistory();
        } else if (this.menuHistory == null || this.menuHistory.size() <= 0) {
            prevItem = null;
        } else {
            prevItem = this.menuHistory.get(0);
        }
        
        // Returning false with nothing to go back to lets the caller perform its default back
        // action.
        if (prevItem == null) {
            return false;
        }
        
        // The back marker is appended so openMenuScreen treats this as a back open and does not
        // push history again.
        return openScreen(prevItem.m_strScreenNo, prevItem.m_strOpenMapData + XorStringUtil.decryptString(""), null, false);
    }

    /**
     * called when form is shown.
     * @param formManager form manager
     */
    public void onFormShown(final FormManager formManager) {
        // Orientation is applied even for a null manager, which requests portrait.
        if (this.orientationLocked) {
            return;
        }

        applyOrientation(formManager);

        if (formManager == null) {
            return;
        }
        
        // Screen type 0 in landscape or type 1 in portrait changes the layout mode of popups and
        // the frame to the current orientation.
        int screenType = formManager.getScreenType();
        
        boolean isFullScreen = (screenType == 0 && Util.isLandscape());
        boolean isHalfScreen = (screenType == 1 && !Util.isLandscape());
        
        if (isFullScreen || isHalfScreen) {
            applyLayoutMode(Util.isLandscape());
        }
    }

    public void applyOrientation(FormManager formManager) {
        if (this.orientationLocked) {
            return;
        }

        // With no form, portrait is requested.
        if (formManager == null) {
            DWSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        // Layout mode 1 forces portrait and 2 forces landscape, requested only when different from
        // the current request. Any other mode unlocks rotation only when a system rotation setting
        // is non-zero; with it at 0 the current request stays.
        int layoutMode = formManager.getLayoutMode();
        if (layoutMode == 1) {
            if (DWSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                DWSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (layoutMode == 2) {
            if (DWSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                DWSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            int screenRotate = Settings.System.getInt(DWSmartBaseActivity.getInstance().getContentResolver(), MessagePopup.decryptString(""), 0);
            if (screenRotate != 0) {
                if (DWSmartBaseActivity.getInstance().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    DWSmartBaseActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }
    
    public void applyLayoutMode(boolean isLandscape) {
        // Changes each popup's layout mode and then resizes the frame for orientation, which
        // differs from applyLayout below.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    popup.changeLayoutMode(isLandscape);
                    popup.resetPopupSize(isLandscape);
                }
            }
        }
        this.frameView.resizeForOrientation(isLandscape);
    }

    public void applyLayout(boolean isLandscape) {
        // Changes each popup's layout and resizes the frame; onScreenWidthChanged uses this.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    popup.changeLayout(isLandscape);
                    popup.resetPopupSize(isLandscape);
                }
            }
        }
        this.frameView.resizeFrame(isLandscape);
    }
    
    /**
     * add popup to popup list.
     * @param child child form to add
     */
    private void addPopup(FormPopup child) {
        // Null is ignored; the new popup becomes the topmost entry.
        if (child == null) {
            return;
        }
        
        synchronized (this.popups) {
            this.popups.add(child);
        }
    }

    /**
     * remove popup from popup list.
     * @param child child form to remove
     */
    public void removePopup(FormPopup child) {
        // The last occurrence of the child is removed. When no popups remain, both link-data keys
        // go back to the main form's screen number, undoing createPopup.
        synchronized (this.popups) {
            int index = 0;
            if (this.popups.size() > 0) {
                if (child != null) {
                    index = this.popups.lastIndexOf(child);
                    if (index >= 0) {
                        this.popups.remove(index);
                    }
                }
            }
            
            if (this.popups.size() == 0) {
                if (this.formManager != null) {
                    LinkData.setData(XorStringUtil.decryptString(""), this.formManager.getMainScreenNo());
                    LinkData.setData(MessagePopup.decryptString(""), this.formManager.getMainScreenNo());
                }
            }
            // After removal the new top form sets orientation, the child's instance is cleared,
            // and message 65 carrying the child is posted to the main activity.
            updateTopForm();
            child.clearInstance();
            Util.getMainActivity().sendMessage(65, 2, 0, child);
        }
    }
    
    private void updateTopForm() {
        // Dialogs take precedence over popups and popups over the main form. A null top entry
        // requests portrait.
        if (this.dialogs.size() - 1 >= 0) {
            FormDialog dialog = this.dialogs.get(this.dialogs.size() - 1);
            if (dialog != null) {
                onFormShown(dialog.getFormManager());
            } else {
                applyOrientation((FormManager) null);
            }
        } else if (this.popups.size() > 0) {
            FormPopup dialog = this.popups.get(this.popups.size() - 1);
            if (dialog != null) {
                onFormShown(dialog.getFormManager());
            } else {
                applyOrientation((FormManager) null);
            }
        } else {
            onFormShown(this.formManager);
        }
    }

    public void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
    }
    
    /**
     * remove dialog.
     * @param child dialog to remove
     */
    public void removeDialog(FormDialog child) {
        // Removes the last occurrence of the child.
        synchronized (this.dialogs) {
            int index = 0;
            if (this.dialogs.size() > 0) {
                if (child != null) {
                    index = this.dialogs.lastIndexOf(child);
                    if (index >= 0) {
                        this.dialogs.remove(index);
                    }
                }
            }
            // A remaining dialog only has its orientation re-applied. With no dialogs left,
            // updateTopForm picks the next form and also adjusts layout mode.
            index = this.dialogs.size() - 1;
            if (index >= 0) {
                FormDialog dialog = this.dialogs.get(index);
                if (dialog != null) {
                    applyOrientation(dialog.getFormManager());
                } else {
                    applyOrientation(null);
                }
            } else {
                updateTopForm();
            }
        }
    }
    
    /**
     * notify enviroment changed.
     * @param isLandscape landscape flag
     */
    public void notifyEnvChanged(boolean isLandscape) {
        // Only the topmost popup and the frame are told of the change.
        synchronized (this.popups) {
            if (this.popups.size() > 0) {
                FormPopup popup = this.popups.get(this.popups.size() - 1);
                if (popup != null) {
                    FormManager formManager = popup.getFormManager();
                    if (formManager != null) {
                        formManager.onEnvChanged();
                    }
                }
            }
        }
        this.frameView.notifyEnvChanged(isLandscape);
    }
    
    public void applyTheme() {
        // Every popup form gets the theme change. The last main screen is then reopened with a
        // force refresh so it is rebuilt, and the cache entry of the now-current form is cleared.
        synchronized (this.popups) {
            for (int i = 0; i < this.popups.size(); i++) {
                FormPopup popup = this.popups.get(i);
                if (popup != null) {
                    FormManager formManager = popup.getFormManager();
                    formManager.onThemeChanged();
                }
            }
        }
        final MainMenuItem lastOpenedItem = getLastOpenedItem();
        if (lastOpenedItem != null) {
            openScreen(lastOpenedItem.m_strScreenNo, lastOpenedItem.m_strOpenMapData, null, true);
        }
        if (this.frameView != null) {
            this.frameView.doNothing();
        }
        LCCacheForm.clearCache(this.formManager);
    }

    /**
     * post link data to forms.
     * @param linkKey link key
     * @param codeData item code
     */
    public void postLinkData(String linkKey, String codeData, FormManager senderForm) {
        // Blank keys are ignored; otherwise the value is stored globally first.
        if (linkKey.trim().length() <= 0) {
            return;
        }
        LinkData.setData(linkKey, codeData);
        // Item-code keys look up the item using the market derived from the key. Its name and
        // market are stored under suffixed keys, and the frame switches item code. An unknown code
        // skips both.
        if (linkKey.startsWith(XorStringUtil.decryptString(""))) {
            ItemMaster itemMaster = ItemMaster.getInstance(this.activity);
            ItemData itemData = null;
            Market m = new Market();
            itemData = itemMaster.getItemData(codeData, m.getMarketFromLinkKey(linkKey));
            if (itemData != null) {
                LinkData.setData(linkKey + MessagePopup.decryptString(""), itemData.getName());
                LinkData.setData(linkKey + XorStringUtil.decryptString(""), itemData.m_market.toString());
                frameView.changeItemCode(codeData, senderForm);
            }
        }
        // Every popup receives the link data, and item-code keys also change the code inside its
        // forms. The menu view and the frame are told last.
        for (int i = 0; i < this.popups.size(); i++) {
            FormPopup popup = this.popups.get(i);
            if (popup != null 
                && popup.getFormManager() != null) {
                if (linkKey.startsWith(MessagePopup.decryptString(""))) {
                    popup.getFormManager().changeItemCodeInForms(codeData, senderForm);
                }
                popup.postLinkData(linkKey, codeData, senderForm);
            }
        }
        DWSmartBaseActivity.getInstance().getBaseView().getMenuView().forwardLinkData(linkKey, codeData, senderForm);
        this.frameView.linkData(linkKey, codeData, senderForm);
    }
    
    /**
     * trigger event to all form
     * @param eventID event ID
     * @param formID from form ID
     * @param eventParam event parameter
     */
    public void triggerEventAll(String eventID, String formID, String eventParam)
    {
        // Null IDs or a missing frame skip everything. Popups are told first, then the frame;
        // dialogs are not included.
        if (formID == null || eventParam == null) return;
        
        if (this.frameView == null) return;
        
        for (int i = 0; i < this.popups.size(); i++) {
            FormPopup popup = this.popups.get(i);
            if (popup != null) {
                popup.triggerEvent(eventID, formID, eventParam);
            }
        }
        this.frameView.triggerEvent(eventID, formID, eventParam);
    }
    
    /**
     * dispatch work event.
     * @param eventID event ID
     * @param formID from form ID
     * @param eventParam event parameter
     */
    public void dispatchWorkEvent(String eventID, String formID, String eventParam)
    {
        // Like triggerEventAll, but popups without a form manager are skipped.
        if (formID == null || eventParam == null) return;
        
        if (this.frameView == null) return;
        
        for (int i = 0; i < this.popups.size(); i++) {
            FormPopup popup = this.popups.get(i);
            if (popup != null) {
                if (popup.getFormManager() != null)
                {
                    popup.workTriggerEvent(eventID, formID, eventParam);
                }
            }
        }
        this.frameView.workTriggerEvent(eventID, formID, eventParam);
    }
    
    /**
     * find form by screen number.
     * @param screenNo screen number
     * @return FormManager
     */
    public FormManager findFormByScreenNo(String screenNo) {
        // Only popups are searched, in list order, and the first match wins. The main frame and
        // dialogs are not searched; without a match the result is null.
        FormManager frm = null;
        for (int i = 0; i < this.popups.size(); i++) {
            FormPopup popup = this.popups.get(i);
            if (popup != null) {
                FormManager formMgr = popup.getFormManager();
                if (formMgr != null && formMgr.getMainScreenNo().equals(screenNo)) {
                    frm = formMgr;
                    break;
                }
            }
        }
        
        return frm;
    }

    /**
     * set custom form listener.
     * @param listener custom form listener
     */
    public void setCustomFormListener(FormManager.OnCustomFormListener listener) {
        // Stored as given; getCustomFormListener returns it unchanged.
        this.customFormListener = listener;
    }

    public FormManager.OnCustomFormListener getCustomFormListener() {
        return this.customFormListener;
    }
    
    /**
     * open the screen authority popup for a menu item.
     * @param infoMenu menu item
     * @param openData open data
     * @param isPending pending flag
     * @param popupHistoryMode popup history mode
     */
    public void openAuthScreen(MainMenuItem infoMenu, String openData, boolean isPending, int popupHistoryMode) {
        String m_strScreenNo_itmes;
        int customerType;
        int authLevel;
        // The required level is the second formatted character for authority values of 10 or more,
        // and the raw value otherwise. It is then mapped to a permission.
        if (infoMenu.m_nScreenAuth >= 10) {
            m_strScreenNo_itmes = String.format(XorStringUtil.decryptString(""), infoMenu.m_nScreenAuth).substring(1, 2);
            customerType = Integer.parseInt(m_strScreenNo_itmes);
        } else {
            customerType = infoMenu.m_nScreenAuth;
        }
        authLevel = CustomerType.getPermission(customerType);
        if (authLevel == 7) {
            MessagePopup.decryptString("");
        } else {
            XorStringUtil.decryptString("");
        }
        // Empty or null open data falls back to the item's default map data.
        if (openData != null && openData.length() == 0 || openData == null){
            openData = infoMenu.m_strOpenMapData;
        }
        
        // The popup's open data joins screen number, open data, permission, a pending marker and
        // the history mode.
        m_strScreenNo_itmes = infoMenu.m_strScreenNo + "" + openData + "" + authLevel;
        if (isPending == true) {
            m_strScreenNo_itmes += MessagePopup.decryptString("");
        } else {
            m_strScreenNo_itmes += XorStringUtil.decryptString("");
        }
        m_strScreenNo_itmes += "" + String.valueOf(popupHistoryMode);
        
        // The authority popup file is looked up by a screen number formatted with the current
        // theme, with a fixed file as the fallback.
        String fileName = String.format(MessagePopup.decryptString(""), ResourceManager.getTheme());
        MainMenuItem infoItem = MenuManager.getInstance().getMainMenuItem(fileName);
        if(infoItem != null) {
            fileName = infoItem.m_strFileName;
        } else {
            fileName = XorStringUtil.decryptString("");
        }
        
        OpenScreenInfo info = new OpenScreenInfo();
        info.m_strScreenNo = "";
        info.m_strScreenName = "";
        info.m_strScreenFile = fileName;
        info.m_strOpenData = m_strScreenNo_itmes;
        info.m_nOpenType = 1;
        info.m_strOpenPos = "";
        
        dispatchOpen(info);
        info.clear();
    }

    public ArrayList<HashMap<String, String>> getScreenDataList() {
        return this.screenDataList;
    }

    public String resolveKeyMenuFile(String keyMenuItem) {
        // The second part is an environment key, and the third is a tab-separated list of value
        // and file pairs. The first pair's file is the default, and the first pair whose value
        // equals the environment data wins. Example: pairs a→F1 and b→F2 with environment b give
        // F2; environment z gives F1.
        String[] keyItems = keyMenuItem.split(MessagePopup.decryptString(""));
        final String tab = "\t";
        String[] keyList = keyItems[2].split(tab);
        
        String result = "";
        
        for (int i=0; i<keyList.length; i++) {
            String[] keys = keyList[i].split("");
            if (i==0) {
                result = keys[1];
            }
            String infoKey = keyItems[1];
            String envData = ConfigUtil.getEnvData(infoKey, "");
            if (envData.equals(keys[0])) {
                result = keys[1];
                break;
            }
        }
        
        return result;
    }

    public void postLinkDataToPopups(String linkKey, String codeData) {
        // Sends link data only to popup form managers, without storing it globally or telling the
        // frame.
        for (int i=0; i<this.popups.size(); i++) {
            FormPopup aPopup = this.popups.get(i);
            if (aPopup == null) continue;
            FormManager aFormManager = aPopup.getFormManager();
            if (aFormManager == null) continue;
            
            aFormManager.postLinkData(linkKey, codeData);
        }
    }
    


    private String encodeSecureData(String key, JSONArray onwon) throws JSONException {
        // The value stored under the key is read; an empty value yields an empty replacement.
        String ret = LinkData.getDataClear(key, true);
        if(Util.isEmptyString(ret)){
            return "";
        }
        // Arrays with more than two entries hold a type and two keys used to encrypt the value.
        // One type yields hex and the other URL-safe Base64 without line wraps. Shorter arrays
        // return the plain value.
        if(onwon.length() > 2){
            String type = onwon.getString(0);     
            String key1 = onwon.getString(1);
            String key2 = onwon.getString(2);
            
            byte[] keyB1 = key1.getBytes();
            byte[] keyB2 = key2.getBytes();
            
            MVEncData mvEncData = new MVEncData(true);
            mvEncData.setUserKey(keyB1, keyB2);
            mvEncData.setData(ret);
            
            if(XorStringUtil.decryptString("").equals(type)){
                ret = (CryptoHelper.getInstance().bytesToHex(mvEncData.getEncData())).replaceAll("", "");
            }
            else{
                ret = Base64.encodeToString(mvEncData.getEncData(), Base64.NO_WRAP + Base64.URL_SAFE);
            }
        }
        return ret;
    }

    // ===== names the callers use =====

    private com.valreza.mainlib.rootlayout.MenuView menuView = null;

    /** The menu view answers the map forms' triggers (FormManager.OnCustomFormListener). */
    public com.valreza.mainlib.rootlayout.MenuView getMapTriggerTarget() {
        // Null until setMenuView is called.
        return this.menuView;
    }

    public void setMenuView(com.valreza.mainlib.rootlayout.MenuView menuView) {
        this.menuView = menuView;
    }

    public MainMenuItem getCurrentMenu() {
        return getTopMenu();
    }

    public MainMenuItem getTopMenuItem() {
        return getTopMenu();
    }

    public MainMenuItem getQuickMenuItem() {
        return getTopBaseViewMenu();
    }

    public FormManager getFormManager() {
        return getCurrentFormManager();
    }

    public FormManager getCurrentScreen() {
        return getCurrentFormManager();
    }

    public boolean openScreen(OpenScreenInfo oinfo) {
        // Goes straight to dispatchOpen, so none of openMenuScreen's checks apply.
        return dispatchOpen(oinfo);
    }

    public boolean openScreen(String screenNo, String openData, String openOption) {
        // openOption is not used.
        return this.openScreen(screenNo, openData, null, false);
    }

    public boolean openScreenWithInfo(OpenScreenInfo oinfo) {
        // Like openScreen(OpenScreenInfo), this skips the menu checks.
        return dispatchOpen(oinfo);
    }

    public boolean processCaptionButton(CaptionButtonItem item) {
        return openCaptionButton(item);
    }

    public boolean runScript(OpenScriptInfo oinfo) {
        return openByScript(oinfo);
    }

    public void postLink(String linkKey, String codeData, FormManager senderForm) {
        postLinkData(linkKey, codeData, senderForm);
    }

    public boolean removeForm(IFormManager formManager) {
        return closeForm(formManager);
    }

    public void refreshLayout() {
        refreshFrameLayout();
    }

    public void clearScreens() {
        closeAllForms();
    }

    /** the current screen again, from its file ({@code reload}) or refreshed in place. */
    public void refreshScreen(boolean reload) {
        // lastScreenNo is set only for key-menu screens, so other screens are refreshed in place
        // even when reload is requested.
        if (reload && this.lastScreenNo.length() > 0) {
            this.openScreen(this.lastScreenNo, EMPTY_STRING, null, true);
        } else {
            refreshForms();
        }
    }

    public boolean reopenScreen(String screenNo, String openData, IFormManager formParent, boolean isReloaded) {
        return this.openScreen(screenNo, openData, formParent, isReloaded);
    }

    public void onScreenWidthChanged() {
        applyLayout(Util.isLandscape());
    }

    /** the start screen; the activity leaves the intro when it is open. */
    public void showMainScreen() {
        // Message 21 asks the main view to show the start screen.
        this.mainView.sendMessage(21, 1, 0);
    }

    public void openForm(String formKey, String parameter, FormManager form) {
        // formKey opens as a popup screen file; the form argument is not used.
        openPopup(formKey, parameter);
    }

    public void showProgress() {
        DWSmartBaseActivity.getInstance().getBaseView().showIndicator();
    }

    public void hideProgress() {
        DWSmartBaseActivity.getInstance().getBaseView().hideIndicator();
    }

    public void showMessage(String title, String message, String button) {
        // Only the message reaches the alert; title and button are not used.
        showAlert(message);
    }

    public void updateMenu() {
        if (this.menuView != null) {
            // Nothing happens until a menu view has been set.
            this.menuView.updateLoginState();
        }
    }

    public void setLoginState(boolean login) {
        DWSmartBaseActivity.getInstance().getBaseView().setLoginMode(login);
    }

    public void processLink(String link) {
        handleSpecialLink(link, EMPTY_STRING);
    }

    /** one entry of the history menu list. */
    public void selectMenu(int index) {
        // Out-of-range indexes are ignored; index 0 is the newest entry.
        if (this.menuHistory != null && index >= 0 && index < this.menuHistory.size()) {
            MainMenuItem item = this.menuHistory.get(index);
            this.openScreen(item.m_strScreenNo, item.m_strOpenMapData, null, false);
        }
    }
}
