/*
 * A horizontal menu bar: a scroll view holds a row of QuickMenuItem buttons, optionally separated
 * by DividerView lines, with arrow images laid over both edges. Each button's tag is its index in
 * items, which keeps one MenuItemHolder per button in the same order; tag listeners, openItem and
 * setSelectedIndex rely on that match. Dividers live only in the view row, never in items. Mode 1
 * shares the width equally without dividers. Scrolling updates the arrows and records the position
 * in the owning QuickMenuView.
 */
package com.valreza.mainlib.rootlayout;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.ixlevia.main.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 視圖示菜單
 *
 */
class QuickMenuBar extends FrameLayout {
    public LayoutHorzScrollView scrollView;
    LinearLayout itemContainer;
    ImageView leftArrow, rightArrow;
    List<MenuItemHolder> items;
    final QuickMenuView menuView;
    /**
     * Mode 1 gives equally weighted buttons with no dividers; any other value gives 48-unit
     * buttons with dividers between them.
     */
    int mode;

    /**
     * 生成水平菜單
     * @param context
     * @param mode 表示菜單的顯示模式
     */
    public QuickMenuBar(QuickMenuView rootView, Context context, int mode){
        super(context);
        this.menuView = rootView;
        this.mode = mode;
        this.items = new ArrayList<>();

        // 初始化組件
        this.scrollView = new LayoutHorzScrollView(context);
        // Fill viewport stretches the row to the scroll view's width when its content is narrower,
        // which the weighted buttons of mode 1 need.
        this.scrollView.setFillViewport(true);
        this.itemContainer = new LinearLayout(context);
        this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.leftArrow = new ImageView(context);
        this.leftArrow.setScaleType(ImageView.ScaleType.CENTER);
        this.rightArrow = new ImageView(context);
        this.rightArrow.setScaleType(ImageView.ScaleType.CENTER);

        // 刷新主題
        refreshTheme();

        // 添加到容器
        addView(this.scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                        LayoutParams.MATCH_PARENT));
        // The arrows are added after the scroll view, so the FrameLayout draws them on top of its
        // edges.
        addView(this.leftArrow, new FrameLayout.LayoutParams(Util.getX(28),
                LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(this.rightArrow, new FrameLayout.LayoutParams(Util.getX(28),
                LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        this.scrollView.addView(this.itemContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // 監聽水平滾動事件
        this.scrollView.setOnScrollChangedListener(new ScrollChangedListener(this, rootView));
    }

    /**
     * 更新左右箭頭的可見狀態
     */
    final void updateArrows() {
        // The left arrow shows once the row is scrolled away from its start. The right arrow hides
        // when the visible right edge reaches the row's end, e.g. scrollX 100 + width 300 >= row
        // width 400.
        this.leftArrow.setVisibility((this.scrollView.getScrollX() > 0) ? VISIBLE : INVISIBLE);
        this.rightArrow.setVisibility((this.scrollView.getScrollX() + this.scrollView.getWidth() >= this.itemContainer
                .getWidth()) ? INVISIBLE : VISIBLE);

        // 記錄水平滾動位置
        menuView.scrollX = Util.getUX(this.scrollView.getScrollX());
    }

    /**
     * 當主題變化時刷新
     */
    public void refreshTheme(){
        // Re-applies colors to existing buttons and dividers; other child types are left
        // untouched.
        setBackgroundColor(ResourceManager.getColor(16));
        int count = this.itemContainer.getChildCount();
        for(int i = 0 ; i < count ; i++) {
            View pChildView = this.itemContainer.getChildAt(i);
            if(pChildView instanceof QuickMenuItem) {
                ((QuickMenuItem) pChildView).refreshState();
            } else if(pChildView instanceof DividerView) {
                ((DividerView) pChildView).refreshColor();
            }
        }
        this.leftArrow.setImageDrawable(ResourceManager.getSingleImage(SecurePrefs.decodeString("")));
        this.rightArrow.setImageDrawable(ResourceManager.getSingleImage(SecurePrefs.decodeString("")));
    }

    /**
     * 清除所有項目
     */
    public void clearItems(){
        // The row and items are cleared together so that tag indices stay aligned with items.
        this.itemContainer.removeAllViews();
        this.items.clear();
    }

    /**
     * 添加分隔線
     */
    public void addDivider() {
        // One unit wide and full height, minus the top and bottom margins.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Util.getX(1), LinearLayout.LayoutParams.MATCH_PARENT);
        p.topMargin = Util.getY(19);
        p.bottomMargin = Util.getY(20);
        DividerView divider = new DividerView(this.menuView, getContext());
        divider.setLayoutParams(p);
        this.itemContainer.addView(divider);
    }

    /**
     * 添加項目
     * @param menuItem 項目使用的菜單對象
     * @param iconImage 使用的圖標文件
     * @param title 顯示的菜單標題
     * @param foregroundColorId 前景色ID
     * @param selectedForegroundColorId 點中前景色ID
     * @return 添加的項目
     */
    public QuickMenuItem addMenuItem(MainMenuItem menuItem, String iconImage, String title,
                                     String foregroundColorId, String selectedForegroundColorId) {
        // A null entry adds nothing and returns null, which addMenuItemFromJson checks for.
        if(menuItem == null){
            return null;
        }

        // 取得上次選中的值
        SharedPreferences prefs = Util.getMainActivity().getSharedPreferences(
                SecurePrefs.decodeString(""), Activity.MODE_PRIVATE);
        // The name stored under this preference key marks the button that gets the dim highlight
        // below; a missing key gives "".
        String lastActiveItemName = prefs.getString(SecurePrefs.decodeString(""), "");

        // The holder is added first, so items.size() > 1 means this is not the first button and a
        // divider goes before it. The tag below is then its index, e.g. the third button gets tag
        // 2.
        this.items.add(new MenuItemHolder(this, menuItem, iconImage, title));
        if(mode != 1 && this.items.size() > 1) {
            addDivider();
        }

        QuickMenuItem pQickMenuItem = new QuickMenuItem(this.menuView, getContext());
        pQickMenuItem.setTag(this.items.size() - 1);
        // An empty title falls back to the menu item's quick name.
        pQickMenuItem.setLabel(Util.isEmptyString(title) ? menuItem.m_strQuickName : title);
        pQickMenuItem.setImageName(iconImage);
        pQickMenuItem.setColorIds(foregroundColorId, selectedForegroundColorId);
        // 設置點中的背景色
        if(menuItem.m_strQuickName.equals(lastActiveItemName)){
            pQickMenuItem.setBackgroundColor(ResourceManager.getDimColor());
        }
        pQickMenuItem.setOnClickListener(new TagClickListener(this));
        // 添加長按標記
        pQickMenuItem.setOnLongClickListener(new ItemLongClickListener(this));

        //判斷是否是網格顯示，是就平分
        if(mode != 1) {
            this.itemContainer.addView(pQickMenuItem,
                    new LinearLayout.LayoutParams(Util.getX(48), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Width 0 with weight 1 splits the row equally among the buttons.
            this.itemContainer.addView(pQickMenuItem,
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        ((Activity) this.getContext()).runOnUiThread(new ItemRefreshRunnable(this));

        return pQickMenuItem;
    }

    /**
     * 由JSON對象中添加項目
     * @param jsonParams 添加項目使用的參數
     */
    public void addMenuItemFromJson(JSONArray jsonParams){
        // A null array adds nothing.
        if(jsonParams == null){
            return;
        }

        String menuID = "", iconImage = "", text = "", fgColor = "", fgColorClicked ="";
        int iconWidth =0, iconHeight = 0;
        // Positional array: menu ID, icon, text, foreground color, clicked color, icon width, icon
        // height. Missing entries stay "" or 0.
        if (jsonParams.length() > 0) menuID = jsonParams.optString(0);
        if (jsonParams.length() > 1) iconImage = jsonParams.optString(1);
        if (jsonParams.length() > 2) text = jsonParams.optString(2);
        if (jsonParams.length() > 3) fgColor = jsonParams.optString(3);
        if (jsonParams.length() > 4) fgColorClicked = jsonParams.optString(4);
        if (jsonParams.length() > 5) {
            String strWidth = jsonParams.optString(5);
            // Width and height are applied only when they pass Util.isDigit and both are greater
            // than 0; otherwise the button keeps its default icon size.
            if(Util.isDigit(strWidth)) {
                iconWidth = Integer.parseInt(strWidth);
            }
        }
        if (jsonParams.length() > 6) {
            String strHeight = jsonParams.optString(6);
            if(Util.isDigit(strHeight)) {
                iconHeight = Integer.parseInt(strHeight);
            }
        }


        // If the lookup returns null, addMenuItem adds nothing and returns null.
        MainMenuItem menuItem = MenuManager.getInstance().getMainMenuItem(menuID);
        QuickMenuItem quickItem = addMenuItem(menuItem, iconImage, text, fgColor, fgColorClicked);
        if(quickItem != null && iconWidth > 0 && iconHeight > 0) {
            quickItem.setIconSize(Util.getX(iconWidth), Util.getY(iconHeight));
        }
    }

    /**
     * 開啟指定序號的項目
     * @param itemIndex
     */
    final void openItem(int itemIndex) {
        // Indices at or beyond items.size() are ignored.
        if(this.items.size() <= itemIndex){
            return;
        }

        MenuItemHolder pHolder = this.items.get(itemIndex);
        this.menuView.openMenuItem(pHolder.menuItem);
    }

    /**
     * 判斷指定序號的項目是否被選中
     * @param itemIndex
     * @return
     */
    private boolean isItemChecked(int itemIndex) {
        // Indices at or beyond items.size() report unchecked; otherwise the root view decides.
        if(this.items.size() <= itemIndex){
            return false;
        }

        MenuItemHolder pHolder = this.items.get(itemIndex);
        return this.menuView.isMenuItemChecked(pHolder.menuItem);
    }

    /**
     * 設置或清除指定序號項目的焦點
     * @param selIndex 要設置為選中的項目索引
     */
    public void setSelectedIndex(int selIndex) {
        // iIndex counts only QuickMenuItem children, so dividers do not shift the numbering. For
        // example, with children item, divider, item, selIndex 1 selects the child at position 2.
        // An index that matches no button, such as -1, deselects them all.
        int iIndex = 0;
        for(int i = 0, count = this.itemContainer.getChildCount() ; i < count ; i++) {
            View itemView = this.itemContainer.getChildAt(i);
            if(itemView instanceof QuickMenuItem) {
                itemView.setSelected((iIndex == selIndex));
                iIndex++;
            }
        }
    }

    /**
     * 查找並選中指定項目
     */
    public void selectItem(MainMenuItem item) {
        // An exact quick-name match wins and ends the search; otherwise the last button with the
        // same file name is chosen. With no match, or a null item, -1 clears the selection.
        int count = this.items.size();
        int iPartialIndex = -1, iFullIndex = -1;

        for(int i = 0 ; i < count ; i++) {
            MenuItemHolder pHolder = this.items.get(i);
            if(pHolder != null && pHolder.menuItem != null && item != null) {
                // 判斷子菜單按鈕名稱是否等於當前正在打開的子面板的名稱
                if(pHolder.menuItem.m_strQuickName.equals(item.m_strQuickName)) {
                    iFullIndex = i;
                    break;
                } else if(pHolder.menuItem.m_strFileName.equals(item.m_strFileName)) {
                    iPartialIndex = i;
                }
            }
        }
        setSelectedIndex(iFullIndex != -1 ? iFullIndex : iPartialIndex);
    }
}
