/*
 * Hosts a form-driven side menu in a FrameLayout that sits off-screen to the left while hidden,
 * and connects that form to the session and quick-menu data. Data flows to the form as
 * triggerEvent calls whose payloads are fields joined by SEPARATOR. Events flow back through
 * onTriggerFromMap, which opens screens, refreshes quick menus, logs in or out, or exits. The
 * shared formControl field is created once by initMenuForm and cleared by removeMenuForm; every
 * update method returns early while it is null, so initMenuForm must run again after a removal
 * before updates take effect.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.AppDefineLoader;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.ServiceResult;

import java.util.ArrayList;

public class MenuView extends FrameLayout implements FormManager.OnCustomFormListener {
    final static public String MENU_FORM_NAME = "form.menu";
    final static public String CONFIG = "config";

    // trigger 이름 설정
    final static public String QUICK_OPEN_EVENT = "OnQuickOpen";
    final static public String QUICK_REFRESH_EVENT = "OnQuickRefresh";
    final static public String GROUP_CHANGE_EVENT = "OnGroupChange";
    final static public String HOME_OPEN_EVENT = "OnHomeOpen";
    final static public String LOGIN_OPEN_EVENT = "OnLoginOpen";
    final static public String CHANGE_RADIO_GROUP = "changeRadioGroup";
    final static public String CHANGE_QUICK_INFO = "changeQuickInfo";
    final static public String ADJUST_ALL_MENU_BTN = "adjustAllMenuBtn";
    final static public String CHANGE_NOTI_COUNT = "changeNotiCount";
    final static public String CHANGE_LOGIN_STATE = "changeLoginState";
    final static public String SEPARATOR = "^";
    /**
     * Computed once, when the class is first loaded, from Util.calcMainResize.
     */
    public static int menuWidth = Util.calcMainResize(360, 1);
    final static public String APP_CLOSE = "appclose";

    /**
     * Read from AppDefineLoader once, at class load, and used as the screen file for every form
     * this view creates.
     */
    static public String menuFormFile = AppDefineLoader.getInstance().getMenuForm();
    /**
     * Only changed through setIsShowing; onLayout reads it to decide whether to park the view
     * off-screen.
     */
    public boolean showing = false;

    /**
     * Index of the quick-menu group whose items updateQuickMenus shows; loaded from prefs in
     * initMenuForm.
     */
    private int selectedGroup;

    CtlForm formControl = null;

    /**
     * Start at 200 and are replaced by the real size on each layout pass, so a form built in the
     * constructor is sized 200 by 200.
     */
    private int layoutWidth;
    private int layoutHeight;

    private SharedPreferences prefs = null;

    public MenuView(Context context) {
        super(context);
        layoutWidth = 200;
        layoutHeight = 200;

        // prefs must be assigned before initMenuForm, which reads the saved group from it.
        prefs = Util.getMainActivity().getSharedPreferences(QuickMenuManager.decodeString(""), Context.MODE_PRIVATE);

        initMenuForm();
    }

    // 레이아웃 크기 저장, 숨김 상태면 화면 밖으로 이동
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved so that later form creation and the off-screen offset use the real laid-out size.
        layoutWidth = right - left;
        layoutHeight = bottom - top;
        // A hidden menu is set to an X of minus its own width after each layout, which keeps it
        // out of view even after the size changes.
        if (!isShowing()) {
            API9.setX(this, -layoutWidth);
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void setIsShowing(boolean isShowing) {
        showing = isShowing;
    }

    public void initMenuForm() {
        // Before the first layout getWidth() is 0, so this offset only hides the view once it has
        // been measured; onLayout repeats it.
        API9.setX(this, -getWidth());

        // The guard makes repeated calls cheap: the form, its listener and the initial triggers
        // are set up only when no form exists.
        if (formControl == null) {
            OpenScreenInfo openScreenInfo = new OpenScreenInfo();
            openScreenInfo.m_strScreenNo = "0200";
            openScreenInfo.m_strScreenName = "";
            openScreenInfo.m_strScreenFile = MenuView.menuFormFile;
            openScreenInfo.m_strOpenData = "";

            formControl = new FormLayout(getContext()).setFormControl(openScreenInfo.m_strScreenFile, true, null, layoutWidth, layoutHeight, "menu");
            // Registering this view as the listener is what routes the form's trigger events to
            // onTriggerFromMap and push updates to updatePushState.
            formControl.getFormManager().setOnCustomFormListener(this);

            this.addView(formControl.getParentFormLayout());

            // 퀵메뉴순서 저장에 저장된 값으로 설정
            selectedGroup = prefs.getInt(ServiceResult.decodeString(""), 0);
            // The radio-group selection is sent to the form before the quick-menu list, so both
            // reflect the same saved group.
            formControl.triggerEvent("", MenuView.CHANGE_RADIO_GROUP, String.format(QuickMenuManager.decodeString(""), Integer.valueOf(selectedGroup)));
            updateQuickMenus();
            updateLoginState();
        }
    }

    public void removeMenuForm() {
        // Hides the view before tearing down, so it stays off-screen even if no form exists.
        API9.setX(this, -getWidth());

        if (formControl == null) {
            return;
        }
        try {
            // Any exception from removeView is printed and ignored so that the delayed cleanup
            // below still gets scheduled.
            removeView(formControl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleanup of the old form runs 100 ms later through MenuFormRunnable, which holds its own
        // reference to it, so clearing the field next does not lose it.
        formControl.postDelayed(new MenuFormRunnable(this, formControl), 100);
        formControl = null;
    }

    // 메뉴에 통보 (push 상태)
    @Override
    public void updatePushState(boolean isNew) {
        // Only a what code of 1 (new) or 0 is sent; pushHandler runs on the main looper, so this
        // may be called from any thread.
        if (isNew) {
            pushHandler.sendEmptyMessage(1);
        } else {
            pushHandler.sendEmptyMessage(0);
        }
    }

    // 현재 선택된 퀵메뉴그룹의 퀵메뉴 리스트 전달
    private void updateQuickMenus() {
        if (formControl == null) {
            return;
        }

        ArrayList<MainMenuItem> retList = MenuManager.getInstance().getUserMenus(selectedGroup);
        // A null list counts as zero items, so every slot is then filled by the loop below.
        int retCount = (retList != null) ? retList.size() : 0;
        int i = 0;

        // 유효한 배열값에 대해 UI에 표시
        if (retList != null)
        {
            // Slots are numbered from 1; each payload carries the slot number, screen number and
            // quick name, in that order, separated by SEPARATOR.
            for (; i < retCount; i++) {
                MainMenuItem menuItem = (MainMenuItem) retList.get(i);
                String strQuickInfo = String.format(ServiceResult.decodeString(""), i + 1, SEPARATOR, menuItem.m_strScreenNo, SEPARATOR, menuItem.m_strQuickName, SEPARATOR);
                formControl.triggerEvent("", MenuView.CHANGE_QUICK_INFO, strQuickInfo);
            }
        }

        // 그외에 사용자등록요청으로 표시
        boolean isConfig = true;
        // Continues from where the item loop stopped, filling each slot up to MAX_QUICKMENU; with
        // three items and a maximum of eight, slots 4 to 8 are sent here.
        for (; i < MenuManager.MAX_QUICKMENU; i++) {
            // Only the first empty slot gets the CONFIG marker; isConfig is cleared after it, so
            // in the example slot 4 gets "config" and slots 5 to 8 get an empty marker.
            String strQuickInfo = String.format(QuickMenuManager.decodeString(""), i + 1, SEPARATOR, isConfig ? MenuView.CONFIG : "", SEPARATOR, "", SEPARATOR);
            formControl.triggerEvent("", MenuView.CHANGE_QUICK_INFO, strQuickInfo);
            isConfig = false;
        }

        // The real item count is sent last, after every slot has been filled.
        formControl.triggerEvent("", MenuView.ADJUST_ALL_MENU_BTN, String.format(ServiceResult.decodeString(""), Integer.valueOf(retCount)));
        // The user quick menu is saved after each refresh, including refreshes that come from the
        // form's QUICK_REFRESH_EVENT.
        MenuManager.getInstance().saveUserQuickMenu();
    }

    // 로그인상태에 따라 UI 항목 설정하도록 구성
    public void updateLoginState() {
        if (formControl == null) {
            return;
        }

        int nMenuLevel = SessionInfo.getInstance().getMenuLevel();
        String strID = SessionInfo.getInstance().getUserID();
        String strLevelInfo = QuickMenuManager.decodeString("");
        String strLoginInfo;
        String strState;

        // Each menu level builds a different login payload for the form; levels with no case of
        // their own fall to default, which sends the flag "0" and an empty state field.
        switch (nMenuLevel) {
            case 2:
                strState = ServiceResult.decodeString("");
                strLoginInfo = String.format(QuickMenuManager.decodeString(""), ServiceResult.decodeString(""),
                        SEPARATOR, "3", SEPARATOR, strState, SEPARATOR, QuickMenuManager.decodeString(""), SEPARATOR);
                break;
            case 3:
                strState = ServiceResult.decodeString("");
                strLoginInfo = String.format(QuickMenuManager.decodeString(""), maskUserName(strID),
                        SEPARATOR, "3", SEPARATOR, strState, SEPARATOR, ServiceResult.decodeString(""), SEPARATOR);
                break;
            case 4: {
                // 앞 3자리 이후는 * 로 표시
                String strMaskedID = strID.substring(0, 3);
                // The loop starts at 1, so an ID of "abcde" becomes "abc" plus four stars,
                // "abc****".
                for (int i = 1; i < strID.length(); i++) {
                    strMaskedID = strMaskedID + "*";
                }
                strLoginInfo = String.format(QuickMenuManager.decodeString(""), strMaskedID, SEPARATOR,
                        ServiceResult.decodeString(""), SEPARATOR, strLevelInfo, SEPARATOR, QuickMenuManager.decodeString(""), SEPARATOR);
                break;
            }
            case 5:
                strState = QuickMenuManager.decodeString("");
                strLoginInfo = String.format(ServiceResult.decodeString(""), maskUserName(strID),
                        SEPARATOR, "3", SEPARATOR, strState, SEPARATOR, QuickMenuManager.decodeString(""), SEPARATOR);
                break;
            case 6: {
                // 마지막 로그인 방식에 따라 표시
                int nLoginType = SessionInfo.getInstance().getLastJobLoginType();
                // State text is chosen by last login type: 0 and 4 have their own text, other
                // types depend on whether a FIDO device is recorded as logged in.
                if (nLoginType == 0) {
                    strState = ServiceResult.decodeString("");
                } else if (nLoginType == 4) {
                    strState = QuickMenuManager.decodeString("");
                } else if (SessionInfo.getInstance().getFidoLoggedinDevice() != FidoEnum.FidoDevice.FidoDeviceNone) {
                    strState = ServiceResult.decodeString("");
                } else {
                    strState = QuickMenuManager.decodeString("");
                }
                strLoginInfo = String.format(ServiceResult.decodeString(""), maskUserName(strID),
                        SEPARATOR, "3", SEPARATOR, strState, SEPARATOR, QuickMenuManager.decodeString(""), SEPARATOR);
                break;
            }
            default:
                strLoginInfo = String.format(ServiceResult.decodeString(""), QuickMenuManager.decodeString(""),
                        SEPARATOR, "0", SEPARATOR, "", SEPARATOR, ServiceResult.decodeString(""), SEPARATOR);
                break;
        }

        // Every path through the switch assigns strLoginInfo, so exactly one CHANGE_LOGIN_STATE
        // event is sent per call.
        formControl.triggerEvent("", MenuView.CHANGE_LOGIN_STATE, strLoginInfo);
    }

    // 고객명 마스킹 처리함수
    public String maskUserName(String userName) {
        String strUserName = "";
        int i = 3;

        if (!LinkData.getData(QuickMenuManager.decodeString("")).equals(ServiceResult.decodeString(""))
                && !userName.startsWith(QuickMenuManager.decodeString(""))) {
            // Keeps the first three characters only when the name is longer than three; shorter
            // names return an empty string because the loop below starts at index 3.
            if (userName.length() > 3) {
                strUserName = userName.substring(0, 3); // 3자리만 보여줌
            }

            // Adds one star per character after the third, so "abcdef" becomes "abc***".
            for (; i < userName.length(); i++) {
                strUserName = strUserName + "*";
            }
        } else if (userName.startsWith(ServiceResult.decodeString(""))
                && SessionInfo.getInstance().getUserName() != null
                && SessionInfo.getInstance().getMenuLevel() != 3) {
            // When neither branch applies, the empty string set at the top is returned.
            strUserName = SessionInfo.getInstance().getUserName();
        }

        return strUserName;
    }

    // 트리거시 처리하는 함수
    @Override
    public void onTriggerFromMap(String strMainControlID, String strName, String dataset) {
        // Event names are compared exactly; names not matched by any branch are ignored.
        if (strName.equals(MenuView.QUICK_OPEN_EVENT)) { // 퀵메뉴 등록된 메뉴 실행
            DWSmartBaseActivity.getInstance().getBaseView().closeMenu();

            // Closes the side menu first, then hands the raw dataset to MainView with message code
            // 31.
            MainView.getInstance().sendMessage(31, dataset);
        } else if (strName.equals(MenuView.QUICK_REFRESH_EVENT)) // 변경된 퀵메뉴정보로 새로고침
        {
            updateQuickMenus();
        } else if (strName.equals(MenuView.HOME_OPEN_EVENT)) // 홈으로 등록되어있는 메뉴번호로 실행
        {
            // The home entry's screen number and open data are packed into a Bundle and sent to
            // MainView with message code 33.
            MainMenuItem menuItem = MenuManager.getInstance().getMainMenuItem(MenuManager.MENU_HOME);

            Bundle data = new Bundle();
            data.putString(QuickMenuManager.decodeString(""), menuItem.m_strScreenNo);
            data.putString(ServiceResult.decodeString(""), menuItem.m_strOpenMapData);

            MainView.getInstance().sendMessage(33, data);
        } else if (strName.equals(LOGIN_OPEN_EVENT)) {
            SessionInfo info = SessionInfo.getInstance();
            int nMenuLevel = info.getMenuLevel();

            // 로그인 되어 있으면 로그아웃, 아니면 로그인 폼으로 진입
            if (nMenuLevel != 0 && nMenuLevel != 3) {
                // Any menu level other than 0 or 3 is treated as logged in, so the button logs
                // out; levels 0 and 3 start the login form.
                DWSmartBaseActivity.getInstance().startLogout(true, true, false, true);
            } else {
                DWSmartBaseActivity.getInstance().startLogin("");
            }

        } else if (strName.equals(APP_CLOSE)) {
            // The form's app-close event exits through the base activity, passing true.
            DWSmartBaseActivity.getInstance().exitApplication(true);
        }
    }

    public void forwardLinkData(String strName, String strData, FormManager sender) {
        if (formControl == null) {
            return;
        }

        // Link data is dropped when there is no form or the form has no FormManager.
        if (formControl.getFormManager() == null) return;

        formControl.getFormManager().onLinkData(strName, strData, sender);
    }

    // 메뉴에 표시될 숫자 (push 상태)
    private Handler pushHandler = new NotiCountHandler(this, Looper.getMainLooper());
}
