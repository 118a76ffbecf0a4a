/*
 * A thin view that paints its background with theme color 17 and can repaint itself when the theme
 * changes.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.view.View;

import com.valreza.corelib.util.ResourceManager;

/**
 * 分隔線
 *
 */
class DividerView extends View {
    final QuickMenuView menuView;

    public DividerView(QuickMenuView rootView, Context context){
        super(context);
        menuView = rootView;
        refreshColor();
    }

    /**
     * QuickMenuBar.refreshTheme calls this so dividers already in the row pick up a new theme
     * color.
     */
    public void refreshColor(){
        setBackgroundColor(ResourceManager.getColor(17));
    }
}
