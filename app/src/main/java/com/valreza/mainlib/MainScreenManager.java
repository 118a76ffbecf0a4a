/*
 * Opens form screens inside a MainFrameView placed in the given content view, and keeps a
 * newest-first history of menu items. initHistory must run first, because it creates the history
 * and attaches the frame that openFormScreen and the refresh methods use. openScreen and
 * openScreenWithMenu build an OpenScreenInfo and pass it to openByType. For type 0, openByType
 * builds a form with FormLayout, makes its FormManager the current one and records history; for
 * type 7 it opens an external link. destroy releases the frame and the history.
 */
package com.valreza.mainlib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppDefineLoader;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.recognize.RecognizeStrings;
import com.valreza.mainlib.rootlayout.RootLayoutStrings;
import com.valreza.mainlib.view.MainFrameView;
import com.lanvatix.engine.baseintrf.IFormManager;

import java.util.Vector;

public class MainScreenManager {

    /**
     * pushHistory cuts menuHistory back to this size, and may then append one more item for
     * lastScreenNo.
     */
    private static final int MAX_HISTORY_SIZE = 20;

    private Context context;
    private Activity activity;
    private WideSubView contentView;

    /**
     * Index 0 holds the most recently pushed item. The field is null until initHistory runs and
     * again after destroy; while it is null, pushHistory does nothing.
     */
    private Vector<MainMenuItem> menuHistory = null;
    private MainFrameView mainFrameView = null;

    private String savedMenuKey = "";
    private String menuScreenNo = "";

    private MainMenuItem currentMenuItem = null;

    /**
     * Set by every call with a non-empty screen number before the open is attempted, so it holds
     * the requested screen even when the open fails.
     */
    public String currentScreenNo;
    private String lastScreenNo;

    private FormManager formManager = null;

    public boolean busy = false;

    public MainScreenManager(Context context, WideSubView contentView) {
        AppDefineLoader.getInstance();
        // Read once at construction; for a logged-in user, pushHistory keeps this screen's menu
        // item at the oldest end of the history.
        lastScreenNo = AppDefineLoader.getLastScreenNo();
        this.context = context;
        this.activity = DWSmartBaseActivity.getInstance();
        this.contentView = contentView;
    }

    public void initHistory() {
        menuHistory = new Vector<MainMenuItem>();

        attachMainFrameView();
    }

    private void attachMainFrameView() {
        // Width is the full display width minus Util.GetScreenWidth(false); for example, a
        // 1080-pixel display with a screen width of 1000 gives 80.
        int navBarWidth = Util.getDisplayMetrics(context).widthPixels - Util.GetScreenWidth(false);
        int navBarHeight = Util.GetScreenHeight(Util.isLandscape());
        mainFrameView = new MainFrameView(context);
        mainFrameView.setupFrame(context, navBarWidth, navBarHeight);
        FrameLayout hostFrame = new FrameLayout(context);
        hostFrame.addView(mainFrameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentView.addView(hostFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void clearHistory() {
        if (menuHistory != null) {
            menuHistory.clear();
        }
    }

    public boolean openScreen(String screenNo, String openData, IFormManager formParent, boolean isReloaded) {
        return openScreenWithMenu(screenNo, openData, formParent, isReloaded, null);
    }

    public boolean openScreenWithMenu(String strScreenNo, String m_strOpenData, IFormManager m_formParent, boolean m_isForceRefresh, MainMenuItem menuItem) {
        // setKeyClose runs before the argument check, so it happens even when the method returns
        // false.
        KeySecManager.getInstance(DWSmartBaseActivity.ms_instance).setKeyClose();

        // A null or empty screen number returns false and leaves currentScreenNo unchanged.
        if (strScreenNo == null || strScreenNo.equals("")) return false;

        OpenScreenInfo oinfo = new OpenScreenInfo();

        currentScreenNo = strScreenNo;
        oinfo.m_strScreenNo = strScreenNo;
        oinfo.m_strScreenName = strScreenNo;
        if (strScreenNo.equals(RootLayoutStrings.decodeString(""))) {
            oinfo.m_strScreenFile = "";
        }
        // With no menu item, openFormScreen never takes its same-screen reload shortcut, and
        // pushHistory ignores screens opened through this path.
        oinfo.m_infoMenu = null;

        oinfo.m_strOpenData = m_strOpenData;
        oinfo.m_formParent = m_formParent;
        oinfo.m_isForceRefresh = m_isForceRefresh;

        busy = false;
        boolean result = openByType(oinfo);

        oinfo.clear();

        return result;
    }

    /**
     * Takes part [1] of the split input as an environment key and part [2] as tab-separated
     * candidates. The first candidate's value is the fallback, and a candidate whose key equals
     * ConfigUtil.getEnvData for that key wins and ends the loop. The input must split into at
     * least three parts, or the index access throws.
     */
    public String resolveEnvValue(String unusedPath) {
        String res = "";

        String[] strSplitArray1 = unusedPath.split(RecognizeStrings.getStorageDirectory(""));
        String[] searchReplace = strSplitArray1[2].split("\t");

        for (int index = 0; index < searchReplace.length; ++index) {
            String[] replaceItem = searchReplace[index].split("");
            if (index == 0) {
                res = replaceItem[1];
            }

            if (ConfigUtil.getEnvData(strSplitArray1[1], "").equals(replaceItem[0])) {
                res = replaceItem[1];
                break;
            }
        }

        return res;
    }

    /**
     * Only types 0 and 7 are handled; any other open type returns false without doing anything.
     */
    public boolean openByType(OpenScreenInfo screeninfo) {
        boolean isProcessed = false;

        switch (screeninfo.m_nOpenType) {
            case 0:
                isProcessed = openFormScreen(screeninfo);
                break;

            case 7: {
                String[] splitUrl = screeninfo.m_strScreenFile.split("");
                if (splitUrl.length > 1) {
                    DWSmartBaseActivity.getInstance().openExternalLink(8, "", splitUrl[1], "", activity);
                }
                // Type 7 counts as processed even when no link part was found and nothing was
                // opened.
                isProcessed = true;
            }
            break;

            default:
                break;
        }

        return isProcessed;
    }

    private boolean openFormScreen(OpenScreenInfo screenInfo) {
        // Reopening the current menu's screen without a forced refresh only reloads the active
        // form with the new open data, and does not build a new form.
        if (currentMenuItem != null && screenInfo.m_infoMenu != null &&
                screenInfo.m_isForceRefresh == false && formManager != null &&
                screenInfo.m_infoMenu.m_strScreenNo.equals(currentMenuItem.m_strScreenNo)) {
            mainFrameView.reloadActive(screenInfo.m_strOpenData);
            return true;
        }

        // Stores the outgoing screen number in LinkData before the switch, so the new form can
        // read it.
        if (currentMenuItem != null) {
            LinkData.setData(RootLayoutStrings.decodeString(""), currentMenuItem.m_strScreenNo);
        }

        // The current form and its children are closed before the new form is built.
        mainFrameView.notifyFormCloseWithChild();

        LinkData.setData(RecognizeStrings.getStorageDirectory(""), screenInfo.m_strScreenNo);

        currentMenuItem = screenInfo.m_infoMenu;

        AccountInfo.setRecentAccount(null);

        CtlForm ctlForm = new FormLayout(context).setFormView(screenInfo, false);

        // On a null form, the old form is already closed and currentMenuItem already replaced, but
        // formManager still points to the previous manager.
        if (ctlForm == null) return false;

        formManager = ctlForm.getFormManager();

        // Falls back to the form's own name only when the caller left the screen name empty.
        if (screenInfo.m_strScreenName.equals("") && formManager != null) {
            screenInfo.m_strScreenName = formManager.getScreenName();
        }

        formManager.setScreenNo(screenInfo.m_strScreenNo);

        mainFrameView.setMainFormScreen(formManager);

        onFormAttached(formManager);

        // Popup-type opens (type 1) and back navigation are kept out of the history.
        if (!(screenInfo.m_nOpenType == 1 || screenInfo.m_isBackScreen)) {
            pushHistory(screenInfo.m_infoMenu);
        }

        // Uses the form's status-bar colour string when it is set; otherwise uses the form's
        // background colour.
        Util.setStatusBarColor(Util.getMainActivity(),
                ctlForm.getStatusBarColor().isEmpty() ? ctlForm.getBackgroundColor() : Util.makeColor(ctlForm.getStatusBarColor()));

        return true;
    }

    public void onFormAttached(FormManager formManager) {
    }

    /**
     * Ignores null, popup, skip-history and numberless items, and also an item whose screen is
     * already the newest entry; any other item goes in at index 0.
     */
    private void pushHistory(MainMenuItem menuItem) {
        if (menuHistory == null) return;
        if (menuItem == null) return;
        if (menuItem.m_isPopup) return;
        if (menuItem.m_strScreenNo == null) return;
        if (menuItem.m_isSkipHistory) return;

        if (menuHistory.size() > 0) {
            if (menuItem.m_strScreenNo != null && menuHistory.get(0).m_strScreenNo != null &&
                    menuHistory.get(0).m_strScreenNo.equals(menuItem.m_strScreenNo)) {
                return;
            }
            menuHistory.insertElementAt(menuItem, 0);
        } else {
            menuHistory.add(menuItem);
        }

        // 같은 그룹ID를 가진 메뉴 연속 중복 제거
        if (menuHistory.size() > 2) {
            // Runs only when there are more than two entries, so a history of exactly two entries
            // from the same group keeps both. Otherwise the older of the two newest is dropped;
            // for example, [B(g1), A(g1), X] becomes [B(g1), X].
            MainMenuItem last_1 = menuHistory.get(0);
            MainMenuItem last_2 = menuHistory.get(1);
            if (!Util.isEmptyString(last_1.m_strGroupId) && !Util.isEmptyString(last_2.m_strGroupId) &&
                    last_1.m_strGroupId.equalsIgnoreCase(last_2.m_strGroupId)) {
                menuHistory.remove(last_2);
            }
        }

        if (menuHistory.size() > MAX_HISTORY_SIZE) {
            // setSize drops entries from the end, which holds the oldest items.
            menuHistory.setSize(MAX_HISTORY_SIZE);
        }

        // For a logged-in user, appends lastScreenNo's menu item as the oldest entry unless the
        // last element already has that screen, so repeated pushes do not stack copies of it at
        // the end.
        if (SessionInfo.getInstance().isLoginUser() && !Util.isEmptyString(lastScreenNo)) {
            MainMenuItem currentItem = menuHistory.lastElement();
            MainMenuItem lastItem = MenuManager.getInstance().getMainMenuItem(lastScreenNo);
            if (lastItem != null && !currentItem.m_strScreenNo.equals(lastItem.m_strScreenNo)) {
                menuHistory.add(lastItem);
            }
        }
    }

    public void destroy() {
        if (mainFrameView != null) {
            contentView.removeView(mainFrameView);

            mainFrameView.destroyForm();
            mainFrameView = null;
        }
        if (menuHistory != null) {
            menuHistory.clear();
            menuHistory = null;
        }
        currentMenuItem = null;
    }

    /**
     * Reopens the current screen with a forced refresh, which skips the same-screen reload
     * shortcut.
     */
    public void refreshCurrentScreen() {
        openScreen(currentScreenNo, "", null, true);
    }

    /**
     * mainFrameView must exist here, so call this only after initHistory and before destroy.
     */
    public void setFrameVisible(boolean isVisible) {
        mainFrameView.resizeForOrientation(isVisible);
    }

    public void setFrameEnabled(boolean isEnabled) {
        mainFrameView.resizeFrame(isEnabled);
    }

    /**
     * Refreshes the frame, then reopens menuScreenNo only when savedMenuKey is non-empty and
     * differs from the key that resolveEnvValue returns for that menu item.
     */
    public void refreshIfMenuChanged() {
        if (mainFrameView != null) mainFrameView.refreshAll();
        if (savedMenuKey.length() > 0) {
            MainMenuItem menuItem = MenuManager.getInstance().getMainMenuItem(menuScreenNo);
            String curMenuKey = resolveEnvValue(menuItem.m_strKeyMenuItem);
            if (!savedMenuKey.equals(curMenuKey)) {
                openScreen(menuScreenNo, "", null, false);
            }
        }
    }

    public void forwardLinkData(String button, String data, FormManager sourceForm) {
        // A blank or whitespace-only button name is dropped; otherwise the data goes to the
        // current form's manager when there is one.
        if (button.trim().length() <= 0) return;
        if (formManager != null) {
            formManager.onLinkData(button, data, sourceForm);
        }
    }

    // Decodes from the end: the last char with key1, the one before with key2, alternating.
    public static String xorDecode(Object obj) {
        // The argument must be a String, or the cast throws. The output has the same length as the
        // input, and positions are paired from the end: with length 3, indexes 2 and 0 use key1
        // and index 1 uses key2.
        String src = (String) obj;
        char key1 = '$';
        char key2 = 'C';
        char[] tmp = new char[src.length()];
        for (int i = src.length() - 1; i >= 0; i--) {
            tmp[i] = (char) (src.charAt(i) ^ key1);
            // The post-decrement moves i to the partner character inside the same pass, so the
            // loop steps two places each time and stops after index 0.
            if (i-- <= 0) {
                break;
            }
            tmp[i] = (char) (src.charAt(i) ^ key2);
        }
        return new String(tmp);
    }
}
