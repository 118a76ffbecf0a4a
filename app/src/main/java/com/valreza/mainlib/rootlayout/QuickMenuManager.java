/*
 * Keeps the stack of form popups shown over the base view, and keeps the menu, trash and
 * quick-menu views layered and visible around them. addPopup adds the popup view, may raise the
 * menus above it, may close one older popup, and then pushes an entry. removePopup removes the
 * view and its entry, then sets quick-menu visibility and the current menu from the new top. The
 * three setters must be called before bringMenusToFront or removePopup, because both dereference
 * those views.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.view.View;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.view.FormPopup;
import com.valreza.mainlib.view.MainView;
import com.valreza.mainlib.view.ticker.TickerSelection;

import java.util.ArrayList;
import java.util.List;

public class QuickMenuManager {
    private Context context;
    BaseView baseView;
    MenuView menuView;
    QuickMenuView quickMenuView;
    QuickMenuTrashView trashMenuView;
    /**
     * Ordered oldest first, so the top popup is the last element.
     */
    List<PopupEntry> popupStack;

    public QuickMenuManager(Context context, BaseView baseView) {
        this.context = context;
        this.baseView = baseView;
        this.popupStack = new ArrayList<PopupEntry>();
    }

    public void setMenuView(MenuView view) {
        this.menuView = view;
    }

    public void setTrashMenuView(QuickMenuTrashView view) {
        this.trashMenuView = view;
    }

    public void setQuickMenuView(QuickMenuView view) {
        this.quickMenuView = view;
    }

    public void addPopup(FormPopup popup, MainMenuItem menuItem) {
        this.baseView.addView(popup);
        this.baseView.updateLayout();

        // Only popups that want the quick menu raise the menus, keeping them above the newly added
        // popup; any other popup covers them.
        if (popup.isShowQuickMenu()) {
            this.bringMenusToFront();
        }

        FormManager formManager = popup.getFormManager();

        // When the new popup's history mode has the ONLYONE bit, at most one existing popup is
        // closed. The scan runs from the top down and dismisses the first entry whose form manager
        // has the CHECKMENU bit. For example, the stack [A, B(CHECKMENU), C(CHECKMENU)] loses C
        // and keeps B.
        if ((formManager.getPopupHistoryMode() & FormManager.POPUPHISTORYMODE_ONLYONE) == FormManager.POPUPHISTORYMODE_ONLYONE) {
            for (int i = this.popupStack.size() - 1 ; i >= 0 ; i--) {
                PopupEntry entry = this.popupStack.get(i);
                if (entry.popup.getFormManager() != null) {
                    if ((entry.popup.getFormManager().getPopupHistoryMode() & FormManager.POPUPHISTORYMODE_CHECKMENU) == FormManager.POPUPHISTORYMODE_CHECKMENU) {
                        entry.popup.dismiss();
                        entry.popup = null;
                        entry.item = null;
                        this.popupStack.remove(i);
                        break;
                    }
                }
            }
        }

        // The entry is pushed after the scan, so the scan can never close the new popup itself.
        this.popupStack.add(new PopupEntry(this, popup, menuItem));
    }

    public int getPopupCount() {
        return this.popupStack.size();
    }

    /**
     * Returns null on an empty stack instead of throwing.
     */
    public FormPopup getTopPopup() {
        if (this.popupStack.size() > 0) {
            return this.popupStack.get(this.popupStack.size() - 1).popup;
        }

        return null;
    }

    /**
     * Returns the live list, so a caller's changes alter the stack itself.
     */
    List<PopupEntry> getPopupStack() {
        return this.popupStack;
    }

    private PopupEntry getTopEntry() {
        if (this.popupStack.size() > 0) {
            return this.popupStack.get(this.popupStack.size() - 1);
        }

        return null;
    }

    /**
     * The order sets the layering: each bringToFront puts its view on top, so the quick menu view
     * ends uppermost, above the trash and menu views.
     */
    public void bringMenusToFront() {
        this.menuView.bringToFront();
        this.trashMenuView.bringToFront();
        this.quickMenuView.bringToFront();
    }

    /**
     * The view is removed even when the popup is not in the stack. Only the first entry that
     * matches by equals is dropped.
     */
    public void removePopup(FormPopup popup) {
        this.baseView.removeView(popup);
        for (int i = 0 ; i < this.popupStack.size() ; i++) {
            if (popup.equals(this.popupStack.get(i).popup)) {
                this.popupStack.remove(i);
                break;
            }
        }

        // The top menu item comes from MainView's view manager, not from the popup stack. When
        // there is one, its screen number is stored in LinkData.
        MainMenuItem menuItem = MainView.getInstance().getViewManager().getTopMenuItem();
        if (menuItem != null) {
            LinkData.setData(TickerSelection.decodeString(""), menuItem.m_strScreenNo);
        }

        // The quick menu is shown while the base view's menu is showing. Otherwise it is hidden
        // only when a top menu item exists and its quick-hide field equals the empty string; it
        // stays visible in every other case, including when there is no top item.
        if (this.baseView.isMenuShowing()) {
            this.quickMenuView.setVisibility(View.VISIBLE);
        } else {
            if (menuItem != null && "".equals(menuItem.m_strQuickHide)) {
                this.quickMenuView.setVisibility(View.GONE);
            } else
                this.quickMenuView.setVisibility(View.VISIBLE);
        }

        // After removal, the new top entry decides what gets focus. With no entry, the quick menu
        // shows the view manager's current menu. A popup that shows the quick menu brings the
        // menus forward and selects the top menu item. Any other popup is raised over the menus.
        PopupEntry entry = this.getTopEntry();
        if (entry == null) {
            this.quickMenuView.setCurrentMenu(MainView.getInstance().getViewManager().getCurrentMenu());
        } else {
            if (entry.popup.isShowQuickMenu()) {
                this.bringMenusToFront();
                this.quickMenuView.setCurrentMenu(menuItem);
            } else {
                entry.popup.bringToFront();
                this.baseView.updateLayout();
            }
        }
    }

    /**
     * Collects the entries' menu items in stack order, oldest first, and skips null items. It
     * returns a fresh list, which is empty when no popups are open.
     */
    public List<MainMenuItem> getMenuItems() {
        List<MainMenuItem> menuItems = new ArrayList<MainMenuItem>();

        for (int i = 0 ; i < this.popupStack.size() ; i++) {
            if (this.popupStack.get(i).item != null) {
                menuItems.add(this.popupStack.get(i).item);
            }
        }

        return menuItems;
    }

    /**
     * Works like getMenuItems but for the popup views, skipping entries whose popup is null.
     */
    public List<FormPopup> getPopups() {
        List<FormPopup> popups = new ArrayList<FormPopup>();

        for (int i = 0 ; i < this.popupStack.size() ; i++) {
            if (this.popupStack.get(i).popup != null) {
                popups.add(this.popupStack.get(i).popup);
            }
        }

        return popups;
    }

    /**
     * Returns false when the stack is empty; otherwise compares the top popup with the view by
     * equals.
     */
    public boolean isTopPopup(View view) {
        FormPopup popup = this.getTopPopup();
        if (popup == null) {
            return false;
        } else {
            return popup.equals(view);
        }
    }

    /**
     * Casts the argument to String, so a non-String throws ClassCastException and null throws on
     * length(). The output has the same length as the input. Because each character goes through a
     * single XOR, applying the method twice returns the original string.
     */
    public static String decodeString(Object obj) {
        String str = (String) obj;
        int n = str.length();
        char c[] = new char[n];
        // Walks from the end, alternating the two XOR keys per character
        for (int i = n - 1; i >= 0; i--) {
            c[i] = (char) (str.charAt(i) ^ 'z');
            i--;
            if (i < 0)
                break;
            c[i] = (char) (str.charAt(i) ^ 'R');
        }
        return new String(c);
    }

    /** Hidden string, handed back unchanged. */
    public static String decode(String value) {
        return value;
    }
}
