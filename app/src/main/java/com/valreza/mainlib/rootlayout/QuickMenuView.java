/*
 * Builds a bottom menu bar whose centre frame stacks three QuickMenuBar rows, with only one of
 * them visible at a time. Which row shows depends on mode and lockedMode. The rows are filled from
 * MenuManager's user menu list and from JSON held in Default, and the stored mode is then applied.
 * openMenuItem asks MainView to open a screen, and setCurrentMenu highlights that screen in all
 * three rows. It may also re-run updateMode. A long-press drag runs tryOpenItem, then startDrag,
 * then onTouch through dispatchTouchEvent, then endDrag. During the drag the view intercepts its
 * own touches and reorders or removes entries of user menu list 0. The code shares touchPoint,
 * dragging and draggedItem across these calls.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.dialog.MessageDialog;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.view.MainView;
import com.valreza.mainlib.view.Column;
import com.valreza.mainlib.view.menu.FloatingPopup;
import com.valreza.mainlib.view.ticker.TickerSelection;
import com.ixlevia.main.XmlJsonConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that, during a drag, it can install itself as its own touch
 * interceptor.
 */
public class QuickMenuView extends FrameLayout implements View.OnTouchListener {
    public static final int MENU_HEIGHT = 120;
    public static final int MENU_WIDTH = 140;
    public static final int LABEL_WIDTH = 115;
    public static final int ICON_SIZE = 72;
    public static final int DEFAULT_MODE = 1;
    public static final int ZERO_INT = 0;
    public static final int DRAG_OFFSET = 50;
    private final int slotStartX = 48;
    private final int slotSize = 48;
    private final int slotInset = 28;
    private static final String EMPTY_TEXT = "";
    QuickMenuBar quickMenuBar;
    private QuickMenuBar gnbMenuBar;
    private QuickMenuBar worldMenuBar;
    private QuickMenuItem modeToggle;
    private QuickMenuItem menuSelectButton;
    private View topDivider;
    private View leftDivider;
    private View rightDivider;
    /**
     * Scaled bar height. The drag code treats a touch as inside the bar only when its y relative
     * to the bar top is above 0 and below this value.
     */
    public static int sMenuHeight = Util.getY(60);
    private MainMenuItem currentMenu;
    /**
     * 0 shows the user quick row, or the world row when lockedMode is set; any other value shows
     * the gnb row.
     */
    private int mode = 0;
    private boolean lockedMode = false;
    /**
     * Set by openMenuItem when not locked so that the next setCurrentMenu call skips updateMode;
     * that call always clears it again, so it covers only one call.
     */
    private boolean suppressAutoOpen = false;
    /**
     * rebuild copies this value before rebuilding and posts it back to the new quick row's scroll
     * view.
     */
    int scrollX = 0;
    private boolean dragging = false;
    /**
     * Raw screen coordinates of the latest touch, refreshed in dispatchTouchEvent before children
     * see the event, so that tryOpenItem can start a drag where the finger is.
     */
    private Point touchPoint = new Point(0, 0);
    private FloatingPopup dragPopup = null;
    /**
     * Screen y of the bar top. Subtracting it from touchPoint.y gives the y inside the bar that
     * the band checks use.
     */
    private int dragOffsetY = 0;
    private MainMenuItem draggedItem = null;
    /**
     * Never reassigned here, so drag edits always act on list 0, the same list setQuickMenu shows.
     */
    private int userMenuType = 0;
    private OnTouchListener touchInterceptor = null;

    /**
     * createLayout must run first, because every later step and setMode use the bars and toggle it
     * creates. Mode is forced to 1 when the config flag is true (its default). Otherwise the
     * stored string is parsed, defaulting to "1"; a non-numeric stored value would make parseInt
     * throw NumberFormatException.
     */
    public void init() {
        this.createLayout();
        this.setQuickMenu();
        this.setGnbMenu();
        this.setWorldQuickMenu();
        if (ConfigUtil.getBoolean(XmlJsonConverter.decode((Object) ""), true)) {
            this.setMode(1);
        } else {
            this.setMode(Integer.parseInt(ConfigUtil.getString("", "1")));
        }

    }

    /**
     * All children and menu contents exist once construction returns.
     */
    public QuickMenuView(Context context) {
        super(context);
        this.init();
    }

    /**
     * Weight is set only when positive, so callers pass 0 for fixed-size children and keep the
     * default weight.
     */
    private LinearLayout.LayoutParams makeLayoutParams(int width, int height, int marginTop, int marginBottom, float weight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin = marginTop;
        params.bottomMargin = marginBottom;
        if (weight > 0.0F) {
            params.weight = weight;
        }

        return params;
    }

    /**
     * Optionally reads a JSON object from Default whose inner array holds two item arrays: index 0
     * styles menuSelectButton and index 1 styles modeToggle. A null at any level leaves that item
     * with the defaults passed to createMenuItem. It then lays out a 1-pixel top divider over a
     * row holding: a 49-wide select button, a divider, a weighted frame with the three overlapping
     * bars, a divider and a 48-wide toggle.
     */
    private void createLayout() {
        this.setBackgroundColor(ResourceManager.getColor(16));
        Default def = Default.getInstance(this.getContext());
        JSONObject obj = (JSONObject)def.get(TickerSelection.decode(""));
        JSONArray jmenu = null;
        JSONArray jtoggleMode = null;
        JSONArray workMenuBar = null;
        if (obj != null) {
            workMenuBar = obj.optJSONArray(XmlJsonConverter.decode((Object) ""));
            if (workMenuBar != null) {
                jmenu = workMenuBar.optJSONArray(0);
                jtoggleMode = workMenuBar.optJSONArray(1);
            }
        }

        LinearLayout divider = new LinearLayout(this.getContext());
        divider.setOrientation(LinearLayout.HORIZONTAL);
        this.topDivider = new View(this.getContext());
        this.topDivider.setBackgroundColor(ResourceManager.getColor(17));
        this.menuSelectButton = this.createMenuItem(jmenu, "", TickerSelection.decode(""), 0, 0);
        this.leftDivider = new View(this.getContext());
        this.leftDivider.setBackgroundColor(ResourceManager.getColor(17));
        FrameLayout menuLayOut = new FrameLayout(this.getContext());
        this.quickMenuBar = new QuickMenuBar(this, this.getContext(), 0);
        this.gnbMenuBar = new QuickMenuBar(this, this.getContext(), 1);
        this.worldMenuBar = new QuickMenuBar(this, this.getContext(), 0);
        this.rightDivider = new View(this.getContext());
        this.rightDivider.setBackgroundColor(ResourceManager.getColor(17));
        this.modeToggle = this.createMenuItem(jtoggleMode, "", XmlJsonConverter.decode((Object) ""), 14, 24);
        this.addView(this.topDivider, new LayoutParams(-1, Util.getY(1)));
        this.addView(divider, new LayoutParams(-1, -1));
        ((LayoutParams)divider.getLayoutParams()).topMargin = Util.getY(1);
        divider.addView(this.menuSelectButton, this.makeLayoutParams(Util.getX(49), -1, 0, 0, 0.0F));
        // Vertical margins of 10 keep the divider line shorter than the row.
        divider.addView(this.leftDivider, this.makeLayoutParams(Util.getX(1), -1, Util.getY(10), Util.getY(10), 0.0F));
        // Width 0 with weight 1 gives this frame all the width left after the fixed-size children.
        divider.addView(menuLayOut, this.makeLayoutParams(0, -1, 0, 0, 1.0F));
        // All three bars fill the same frame; setMode decides which one is visible.
        menuLayOut.addView(this.quickMenuBar, new FrameLayout.LayoutParams(-1, -1));
        menuLayOut.addView(this.gnbMenuBar, new FrameLayout.LayoutParams(-1, -1));
        menuLayOut.addView(this.worldMenuBar, new FrameLayout.LayoutParams(-1, -1));
        divider.addView(this.rightDivider, this.makeLayoutParams(Util.getX(1), -1, Util.getY(10), Util.getY(10), 0.0F));
        divider.addView(this.modeToggle, this.makeLayoutParams(Util.getX(48), -1, 0, 0, 0.0F));
        this.menuSelectButton.setOnClickListener(new MenuSelectClickListener(this));
        this.modeToggle.setOnClickListener(new ModeToggleClickListener(this));
        // A long click on the toggle has its own listener, separate from the click that switches
        // modes.
        this.modeToggle.setOnLongClickListener(new TrLogLongClickListener(this));
    }

    /**
     * Reads the JSON array by position: 1 is the icon name, 2 the label, 3 the icon color, 4 the
     * radio-button color, 5 the width and 6 the height; index 0 is not read. Each index is read
     * only when the array is long enough, otherwise the argument value stays. For example, a
     * three-element array changes only the icon name and the label.
     */
    private QuickMenuItem createMenuItem(JSONArray m_menuItem, String label, String iconImageName, int iconWidth, int iconHeight) {
        String radioButtonColor = "";
        String iconColor = "";
        if (m_menuItem != null) {
            if (m_menuItem.length() > 1) {
                iconImageName = m_menuItem.optString(1);
            }

            if (m_menuItem.length() > 2) {
                label = m_menuItem.optString(2);
            }

            if (m_menuItem.length() > 3) {
                iconColor = m_menuItem.optString(3);
            }

            if (m_menuItem.length() > 4) {
                radioButtonColor = m_menuItem.optString(4);
            }

            if (m_menuItem.length() > 5) {
                String iconWidthStr = m_menuItem.optString(5);
                // A width string is parsed only when Util.isDigit accepts it, otherwise the
                // default width stays.
                if (Util.isDigit(iconWidthStr)) {
                    iconWidth = Integer.parseInt(iconWidthStr);
                }
            }

            if (m_menuItem.length() > 6) {
                String iconHeightStr = m_menuItem.optString(6);
                if (Util.isDigit(iconHeightStr)) {
                    iconHeight = Integer.parseInt(iconHeightStr);
                }
            }
        }

        QuickMenuItem icon = new QuickMenuItem(this, this.getContext());
        icon.setLabel(label);
        icon.setImageName(iconImageName);
        icon.setColorIds(iconColor, radioButtonColor);
        // Size is applied only when both sides are positive. The select button is created with
        // 0,0, so it keeps the item's own size unless JSON gives both values; the toggle defaults
        // to 14 by 24 before scaling.
        if (iconWidth > 0 && iconHeight > 0) {
            icon.setIconSize(Util.getX(iconWidth), Util.getY(iconHeight));
        }

        return icon;
    }

    /**
     * Does nothing unless the main view, its view manager and that manager's current menu all
     * exist. When the requested screen number differs from the current one and its quick name does
     * not match the menu stored in LinkData, it sends open message 33, logs an analytics event and
     * records search history. In any other case, including a null menu, it only refreshes the base
     * view's frame layout.
     */
    public void openMenuItem(MainMenuItem menu) {
        if (DWSmartBaseActivity.getInstance().getMainView() != null && DWSmartBaseActivity.getInstance().getMainView().getViewManager() != null && DWSmartBaseActivity.getInstance().getMainView().getViewManager().getCurrentMenu() != null) {
            MainMenuItem currentMenu = DWSmartBaseActivity.getInstance().getMainView().getViewManager().getCurrentMenu();
            boolean needUpdateMenu = false;
            if (menu != null) {
                int needUpdateMenu2;
                // 0 means the requested screen is already the current one, so nothing is reopened.
                if (currentMenu != null && currentMenu.m_strScreenNo.equals(menu.m_strScreenNo)) {
                    needUpdateMenu2 = 0;
                } else {
                    needUpdateMenu2 = 1;
                }

                if (needUpdateMenu2 == 1) {
                    MainMenuItem selectedMenu = MenuManager.getInstance().getMainMenuItem(LinkData.getData(TickerSelection.decode("")));
                    // Same quick menu already requested through a link: no need to reopen
                    if (menu.m_strQuickName == null || selectedMenu == null || !menu.m_strQuickName.equals(selectedMenu.m_strQuickName)) {
                        needUpdateMenu = true;
                    }
                }
            }

            if (needUpdateMenu) {
                // Only true when not locked, so the setCurrentMenu that reports this screen will
                // not switch the mode.
                this.suppressAutoOpen = this.lockedMode == false;
                LinkData.setData(XmlJsonConverter.decode((Object) ""), "");
                Bundle bundle = new Bundle();
                // The bundle carries the screen number and the open map data of the requested
                // menu.
                bundle.putString(TickerSelection.decode(""), menu.m_strScreenNo);
                bundle.putString(XmlJsonConverter.decode((Object) ""), menu.m_strOpenMapData);
                MainView.getInstance().sendMessage(33, bundle);
                String gaUserWay = "";
                // The analytics "way" label depends on whether the user quick row (mode 0) or
                // another row was used.
                if (this.mode == 0) {
                    gaUserWay = TickerSelection.decode("");
                } else {
                    gaUserWay = XmlJsonConverter.decode((Object) "");
                }

                CtlCommon.ctlGAEvent("", TickerSelection.decode(""), gaUserWay, menu.m_strQuickName);
                // The two home screens are never added to search history.
                if (!MenuManager.MENU_HOME.equals(menu.m_strScreenNo) && !MenuManager.MENU_W_HOME.equals(menu.m_strScreenNo)) {
                    MenuManager.getInstance().addSearchHistory(menu.m_strScreenNo);
                }
                return;
            }

            // Reached when no open is needed: the same screen, a null menu, or a quick name
            // already pending in LinkData.
            DWSmartBaseActivity.getInstance().getBaseView().refreshFrameLayout();
        }
    }

    /**
     * Starts a drag of menuItem at the last recorded touch point and returns true. It returns
     * false without a drag when the mode does not allow editing (checkModeAllowed may toast), when
     * the item is null, or when it is the home screen, which gets a toast formatted with its
     * screen name.
     */
    public boolean tryOpenItem(MainMenuItem menuItem) {
        if (!this.checkModeAllowed()) {
            return false;
        } else if (menuItem == null) {
            return false;
        } else if (menuItem.m_strScreenNo.equals(MenuManager.MENU_HOME)) {
            String msg = String.format(XmlJsonConverter.decode((Object) ""), menuItem.m_strScreenName);
            Util.getMainActivity().toastMessage(msg, 0);
            return false;
        } else {
            this.startDrag(this.touchPoint.x, this.touchPoint.y, menuItem);
            return true;
        }
    }

    /**
     * Besides showing the right row, it sets the toggle selected for any non-zero mode and
     * persists and logs the mode on every call, including the call from init. For example, after
     * updateMode(true) with a stored "0", the world row is shown and the quick row is hidden.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.modeToggle.setSelected(mode != 0);
        if (mode == 0) {
            this.quickMenuBar.setVisibility(View.VISIBLE);
            this.gnbMenuBar.setVisibility(View.GONE);
            this.worldMenuBar.setVisibility(View.GONE);
            // In lock mode the world row replaces the user quick row, even though mode stays 0.
            if (this.lockedMode) {
                this.quickMenuBar.setVisibility(View.GONE);
                this.gnbMenuBar.setVisibility(View.GONE);
                this.worldMenuBar.setVisibility(View.VISIBLE);
            }
        } else {
            this.quickMenuBar.setVisibility(View.GONE);
            this.gnbMenuBar.setVisibility(View.VISIBLE);
            this.worldMenuBar.setVisibility(View.GONE);
        }

        // Stored under the same key that init and updateMode read back with a default of "1".
        ConfigUtil.setString("", String.valueOf(mode), false);
        CtlCommon.ctlGAEvent("", TickerSelection.decode(""), XmlJsonConverter.decode((Object) ""), String.format(TickerSelection.decode(""), this.mode));
    }

    /**
     * Allows editing only in mode 0 while unlocked. The toast appears only when locked; a non-zero
     * mode while unlocked returns false with no message.
     */
    public boolean checkModeAllowed() {
        boolean isAllow = this.mode == 0 && !this.lockedMode;
        if (!isAllow && this.lockedMode) {
            String msg = Default.getInstance(this.getContext()).getString(XmlJsonConverter.decode((Object) ""));
            // Falls back to a built-in message when Default has no text.
            if (Util.isEmptyString(msg)) {
                msg = TickerSelection.decode("");
            }

            Util.getMainActivity().toastMessage(msg, 0);
        }

        return isAllow;
    }

    /**
     * Clears the quick row before refilling it from user menu list 0, so repeated calls after each
     * drag edit do not duplicate items. A null list leaves the row empty.
     */
    public void setQuickMenu() {
        MenuManager manager = MenuManager.getInstance();
        ArrayList quicks = manager.getUserMenus(0);
        this.quickMenuBar.clearItems();
        if (quicks != null) {
            for(int i = 0; i < quicks.size(); ++i) {
                MainMenuItem quick = (MainMenuItem)quicks.get(i);
                this.quickMenuBar.addMenuItem(quick, "", "", "", "");
            }
        }

    }

    /**
     * Each element of the configured JSON array is itself an array handed to addMenuItemFromJson.
     * When the config is missing or empty, four fixed menu entries from MenuManager are used
     * instead.
     */
    private void setGnbMenu() {
        Default def = Default.getInstance(this.getContext());
        JSONArray gnbArr = (JSONArray)def.get(XmlJsonConverter.decode((Object) ""));
        this.gnbMenuBar.clearItems();
        MenuManager manager;
        int i;
        if (gnbArr != null && gnbArr.length() > 0) {
            for(i = 0; i < gnbArr.length(); ++i) {
                JSONArray menuItem = gnbArr.optJSONArray(i);
                this.gnbMenuBar.addMenuItemFromJson(menuItem);
            }
        } else {
            manager = MenuManager.getInstance();
            this.gnbMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), XmlJsonConverter.decode((Object) ""), "", "", "");
            this.gnbMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), XmlJsonConverter.decode((Object) ""), "", "", "");
            this.gnbMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), XmlJsonConverter.decode((Object) ""), "", "", "");
            this.gnbMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), XmlJsonConverter.decode((Object) ""), "", "", "");
        }
    }

    /**
     * The configured array holds screen numbers, and empty strings are skipped. When the array is
     * missing or empty, seven fixed entries are added instead.
     */
    private void setWorldQuickMenu() {
        Default def = Default.getInstance(this.getContext());
        JSONObject obj = (JSONObject)def.get(TickerSelection.decode(""));
        JSONArray workNationQuickArrJson = null;
        this.worldMenuBar.clearItems();
        if (obj != null) {
            workNationQuickArrJson = obj.optJSONArray(XmlJsonConverter.decode((Object) ""));
        }

        String screenNo;
        MenuManager manager;
        int i;
        if (workNationQuickArrJson != null && workNationQuickArrJson.length() > 0) {
            for(i = 0; i < workNationQuickArrJson.length(); ++i) {
                screenNo = workNationQuickArrJson.optString(i);
                if (!Util.isEmptyString(screenNo)) {
                    manager = MenuManager.getInstance();
                    this.worldMenuBar.addMenuItem(manager.getMainMenuItem(screenNo), "", "", "", "");
                }
            }
        } else {
            manager = MenuManager.getInstance();
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(XmlJsonConverter.decode((Object) "")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(XmlJsonConverter.decode((Object) "")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(XmlJsonConverter.decode((Object) "")), "", "", "", "");
            this.worldMenuBar.addMenuItem(manager.getMainMenuItem(TickerSelection.decode("")), "", "", "", "");
        }

    }

    /**
     * Selecting the button clears the highlight in all three rows by passing null; deselecting it
     * leaves the rows as they are.
     */
    public void setSelectMenuButton(boolean isSelected) {
        this.menuSelectButton.setSelected(isSelected);
        if (isSelected) {
            this.quickMenuBar.selectItem((MainMenuItem) null);
            this.gnbMenuBar.selectItem((MainMenuItem) null);
            this.worldMenuBar.selectItem((MainMenuItem) null);
        }

    }

    /**
     * Highlights the menu in every row. A mode update is triggered only for a non-null menu whose
     * screen number differs from the previous one, and only when suppressAutoOpen is not set. The
     * lock argument is true exactly when m_strWorldMenu equals the empty string; a null value
     * gives false. currentMenu is replaced after the comparison so that the comparison sees the
     * old value.
     */
    public void setCurrentMenu(MainMenuItem menuItem) {
        this.quickMenuBar.selectItem(menuItem);
        this.gnbMenuBar.selectItem(menuItem);
        this.worldMenuBar.selectItem(menuItem);
        if (menuItem != null && (this.currentMenu == null || !menuItem.m_strScreenNo.equals(this.currentMenu.m_strScreenNo)) && !this.suppressAutoOpen) {
            this.updateMode("".equals(menuItem.m_strWorldMenu));
        }

        this.suppressAutoOpen = false;
        this.currentMenu = menuItem;
    }

    /**
     * Reapplies the same color ids as createLayout (16 for the background, 17 for dividers) after
     * a theme change.
     */
    public void refreshTheme() {
        this.menuSelectButton.refreshState();
        this.modeToggle.refreshState();
        this.quickMenuBar.refreshTheme();
        this.gnbMenuBar.refreshTheme();
        this.worldMenuBar.refreshTheme();
        this.setBackgroundColor(ResourceManager.getColor(16));
        this.topDivider.setBackgroundColor(ResourceManager.getColor(17));
        this.rightDivider.setBackgroundColor(ResourceManager.getColor(17));
        this.leftDivider.setBackgroundColor(ResourceManager.getColor(17));
    }

    private void removeAllChildViews() {
        // Always removes index 0 until no child remains.
        while(this.getChildCount() > 0) {
            this.removeView(this.getChildAt(0));
        }

    }

    /**
     * Rebuilds every child from scratch through init. The scroll restore is posted to the new
     * quick row's scroll view, so it runs on the UI thread after this call returns rather than
     * during the teardown.
     */
    public void rebuild() {
        int scrollX = this.scrollX;
        this.removeAllChildViews();
        this.init();
        this.quickMenuBar.scrollView.post(new ScrollXRunnable(this, scrollX));
    }

    /**
     * Any non-empty value in that config string forces unlocked mode whatever the argument is. The
     * stored mode is then reapplied so that visibility reflects the new lock state.
     */
    public void updateMode(boolean locked) {
        if (!"".equals(ConfigUtil.getString(XmlJsonConverter.decode((Object) ""), ""))) {
            locked = false;
        }

        this.lockedMode = locked;
        this.setMode(Integer.parseInt(ConfigUtil.getString("", "1")));
    }

    /**
     * Every event records the raw position first. When an interceptor is installed and consumes
     * the event, children never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.touchPoint.set((int)event.getRawX(), (int)event.getRawY());
        return this.touchInterceptor != null && this.touchInterceptor.onTouch(this, event) ? true : super.dispatchTouchEvent(event);
    }

    private void setTouchInterceptor(OnTouchListener l) {
        this.touchInterceptor = l;
    }

    /**
     * Acts only when called with this view, as dispatchTouchEvent does while dragging. Action 2
     * (ACTION_MOVE) updates the drag and consumes the event. ACTION_DOWN, ACTION_UP,
     * ACTION_OUTSIDE and every other action end the drag and return false, so the normal dispatch
     * still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int newX;
        if (v == this) {
            if (action == 0) {
                this.touchPoint.set((int)event.getRawX(), (int)event.getRawY());
                this.endDrag();
            } else if (action == 1) {
                this.touchPoint.set((int)event.getRawX(), (int)event.getRawY());
                this.endDrag();
            } else if (action == 2) {
                this.touchPoint.set((int)event.getRawX(), (int)event.getRawY());
                int newY = this.touchPoint.y - this.dragOffsetY;
                // Auto-scroll happens only while the finger is inside the bar's vertical band:
                // near the left edge it scrolls left by a scaled 10, and at a scaled 300 or more
                // it scrolls right.
                if (newY > 0 && newY < sMenuHeight) {
                    newX = Math.round(API9.getX(v)) + Math.round(event.getRawX());
                    if (newX <= this.getLeftScrollEdge()) {
                        this.scrollMenu(-Util.calcResize(10, 1));
                    }

                    if (newX >= Util.calcResize(300, 1)) {
                        this.scrollMenu(Util.calcResize(10, 1));
                    }
                }

                this.updateDrag();
                return true;
            } else if (action == 4) {
                this.endDrag();
            } else {
                this.endDrag();
            }
        }

        return false;
    }

    /**
     * Ignored while a drag is running or for a null item. It vibrates for 20 ms and routes all
     * touches to onTouch. A 140 by 120 scaled popup is shown 50 pixels above the finger, the trash
     * area is shown, and the item's quick name is written to shared preferences until endDrag
     * clears them.
     */
    private void startDrag(int x, int y, MainMenuItem menuItem) {
        if (!this.dragging) {
            if (menuItem != null) {
                this.dragging = true;
                Vibrator vibrator = (Vibrator)this.getContext().getSystemService(TickerSelection.decode(""));
                vibrator.vibrate(20L);
                this.setTouchInterceptor(this);
                // Adding the status bar height puts the bar top in the same raw screen coordinates
                // that getRawY returns.
                this.dragOffsetY = getMenuTop() + Util.g_nStatusBarHeight;
                LinearLayout contentView = this.buildDragView(menuItem);
                if (contentView == null) {
                    this.dragging = false;
                    // Rolls back the drag state if no drag view could be built.
                    this.setTouchInterceptor((OnTouchListener) null);
                } else {
                    Rect rect = new Rect(0, 0, Util.getX(140), Util.getY(120));
                    this.dragPopup = new FloatingPopup(MainView.getInstance(), this.getContext(), rect, contentView, x, y - 50);
                    this.dragPopup.reposition(x, y - 50);
                    DWSmartBaseActivity.getInstance().getBaseView().setQuickMenuTrashVisibility(true, true);
                    this.draggedItem = menuItem;
                    SharedPreferences mainPref = Util.getMainActivity().getSharedPreferences(XmlJsonConverter.decode((Object) ""), 0);
                    SharedPreferences.Editor editor = mainPref.edit();
                    editor.putString(TickerSelection.decode(""), this.draggedItem.m_strQuickName);
                    // commit writes synchronously.
                    editor.commit();
                }
            }
        }
    }

    /**
     * Runs on each move: the popup follows the finger. Inside the band the item is moved live to
     * the slot under x; outside it, the item is taken out of the list. Both paths re-render the
     * quick row.
     */
    private void updateDrag() {
        if (this.dragging) {
            if (this.dragPopup != null) {
                this.dragPopup.moveTo(this.touchPoint.x, this.touchPoint.y);
            }

            int newY = this.touchPoint.y - this.dragOffsetY;
            if (newY > 0 && newY < sMenuHeight) {
                this.placeDragItem(this.draggedItem, this.touchPoint.x);
            } else {
                this.removeDragItem(this.draggedItem, false);
            }

        }
    }

    /**
     * Does nothing unless a drag is active. The flag and interceptor are reset before anything
     * else. The final touch position decides whether the item is placed or removed, and then the
     * list is saved. editor.clear wipes every key in that preferences file, not only the one
     * startDrag wrote.
     */
    private void endDrag() {
        if (this.dragging) {
            this.dragging = false;
            this.setTouchInterceptor((OnTouchListener) null);
            SharedPreferences mainPref = Util.getMainActivity().getSharedPreferences(XmlJsonConverter.decode((Object) ""), 0);
            SharedPreferences.Editor editor = mainPref.edit();
            editor.clear();
            editor.commit();
            int newY = this.touchPoint.y - this.dragOffsetY;
            if (newY > 0 && newY < sMenuHeight) {
                this.placeDragItem(this.draggedItem, this.touchPoint.x);
            } else {
                this.removeDragItem(this.draggedItem, true);
            }

            MenuManager.getInstance().saveUserQuickMenu();
            DWSmartBaseActivity.getInstance().getBaseView().setQuickMenuTrashVisibility(false, false);
            this.draggedItem = null;
            if (this.dragPopup != null) {
                this.dragPopup.dismiss();
                this.dragPopup = null;
            }

            // Re-highlights the screen that is currently shown, because the quick row was rebuilt
            // during the drag.
            this.setCurrentMenu(Column.getCurrentMenuItem());
        }
    }

    /**
     * Removes the entry by screen number from the dragged list and redraws the quick row; a null
     * list means nothing to remove.
     */
    public void removeDragItem(MainMenuItem menuItem, boolean isRemove) {
        MenuManager manager = MenuManager.getInstance();
        ArrayList quicks = manager.getUserMenus(this.userMenuType);
        if (quicks == null) {
            return;
        }

        manager.removeUserMenu(this.userMenuType, menuItem.m_strScreenNo);
        this.setQuickMenu();
    }

    /**
     * MenuManager places the item at targetIndex, keyed by its screen number, and the row is
     * redrawn to match.
     */
    private void moveUserMenu(MainMenuItem menuItem, int targetIndex) {
        MenuManager.getInstance().changeUserMenu(this.userMenuType, menuItem.m_strScreenNo, menuItem, targetIndex);
        this.setQuickMenu();
    }

    /**
     * Builds the floating drag view: a single-line, end-ellipsized label over a 72-pixel scaled
     * icon.
     */
    private LinearLayout buildDragView(MainMenuItem data) {
        LinearLayout contentLayout = new LinearLayout(this.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(Util.getX(140), Util.getX(120)));
        TextView textLabel = new TextView(this.getContext());
        textLabel.setLayoutParams(new FrameLayout.LayoutParams(Util.getX(115), Util.getY(50)));
        Drawable bg = ResourceManager.getSingleImage(TickerSelection.decode(""));
        textLabel.setBackground(bg);
        textLabel.setTextSize(0, ResourceManager.getFontSize(-1));
        textLabel.setTypeface(ResourceManager.getFontMedium());
        textLabel.setTextColor(ResourceManager.getColor(6));
        textLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textLabel.setEllipsize(TextUtils.TruncateAt.END);
        textLabel.setSingleLine(true);
        textLabel.setPadding(Util.getX(4), Util.getY(14), Util.getX(16), 0);
        String text = data.m_strQuickName.replace(XmlJsonConverter.decode((Object) ""), TickerSelection.decode(""));
        textLabel.setText(text);
        View icon = new View(this.getContext());
        Drawable trashIcon = ResourceManager.getSingleImage(XmlJsonConverter.decode((Object) ""));
        icon.setBackground(trashIcon);
        icon.setLayoutParams(new LinearLayout.LayoutParams(Util.getX(72), Util.getX(72)));
        ((LinearLayout.LayoutParams)icon.getLayoutParams()).leftMargin = -Util.getX(6);
        contentLayout.addView(textLabel);
        contentLayout.addView(icon);
        return contentLayout;
    }

    /**
     * Subtracts an unscaled 48 from x before mapping it to a slot; a negative result from
     * calcSlotIndex is clamped to slot 0.
     */
    public void placeDragItem(MainMenuItem menuItem, int x) {
        if (menuItem != null) {
            MenuManager manager = MenuManager.getInstance();
            int count = manager.getUserMenuCount(this.userMenuType);
            int slotIndex = this.calcSlotIndex(count, x - 48);
            if (slotIndex < 0) {
                slotIndex = 0;
            }

            this.moveUserMenu(menuItem, slotIndex);
        }
    }

    // Maps a horizontal drop position in the quick menu bar to a slot index
    private int calcSlotIndex(int count, int x) {
        // Example with a resized slot of 24, count 3, scroll 0 and x 100: midX is 50, and 72 <= 50
        // fails. At index 0, 50 < 24 fails; at index 1, 50 < 48 fails; at index 2, 50 < 72 holds,
        // so the result is 1. With count 0 and midX at or above 0, the early check returns -1,
        // which the caller turns into 0.
        int midX = (this.quickMenuBar.scrollView.getScrollX() + x) / 2;
        int slotSizeCalc = Util.calcResize(24, 1);
        int slotIndex = 0;

        int foundIndex;
        for(foundIndex = 0; foundIndex <= count; ++foundIndex) {
            // For five or fewer items, a position past the last slot goes straight to the last
            // index.
            if (count <= 5 && slotSizeCalc * count <= midX) {
                return count - 1;
            }

            if (midX < slotSizeCalc * foundIndex + 24) {
                return foundIndex - 1;
            }

            slotIndex = foundIndex - 1;
        }

        return slotIndex;
    }

    /**
     * Scaled x at or below which a move inside the band scrolls the row left.
     */
    public int getLeftScrollEdge() {
        return Util.getX(48);
    }

    /**
     * Negative values scroll left and positive values scroll right, animated and horizontal only.
     */
    public void scrollMenu(int direction) {
        this.quickMenuBar.scrollView.smoothScrollBy(direction, 0);
    }

    /**
     * Handset height minus the bar height; startDrag adds the status bar height to this value.
     */
    public static int getMenuTop() {
        return Util.GetHandsetHeight(false) - sMenuHeight;
    }

    /**
     * Static so that callers can check before adding an item. When user list 0 already holds
     * MAX_QUICKMENU or more items, it shows a dialog naming the limit and returns false. A null
     * list counts as addable.
     */
    public static boolean isAddable() {
        MenuManager manager = MenuManager.getInstance();
        ArrayList quicks = manager.getUserMenus(0);
        if (quicks != null && quicks.size() >= MenuManager.MAX_QUICKMENU) {
            String msg = new StringBuilder().insert(0, TickerSelection.decode("")).append(MenuManager.MAX_QUICKMENU).append(XmlJsonConverter.decode((Object) "")).toString();
            MessageDialog dlg = new MessageDialog(Util.g_context);
            dlg.setTitle(TickerSelection.decode(""));
            // 3 is the value of Gravity.LEFT.
            dlg.setMessageGravity(3);
            dlg.setMessage(msg);
            dlg.setNeutralButton(XmlJsonConverter.decode((Object) ""), new QuickMenuLimitDialogListener());
            dlg.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Matches by screen number and gives false when either menu is null.
     */
    public boolean isMenuItemChecked(MainMenuItem menuItem) {
        return menuItem != null && this.currentMenu != null && menuItem.m_strScreenNo.equals(this.currentMenu.m_strScreenNo);
    }

    // 메뉴 편집(끌어 놓기)은 잠금 모드가 아닐 때만
    public boolean isEditable() {
        // Also false while a drag is in progress.
        return !this.lockedMode && !this.dragging;
    }

    public void setMenuEnabled(boolean enabled) {
        this.setEnabled(enabled);
        this.quickMenuBar.setEnabled(enabled);
        // Disabling installs a listener that consumes every event in dispatchTouchEvent. Enabling
        // sets the interceptor to null, which also removes an interceptor installed by a running
        // drag.
        this.setTouchInterceptor(enabled ? null : new DisabledTouchListener());
    }

    /**
     * Always returns true, so no touch reaches the children while the menu is disabled.
     */
    static class DisabledTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
