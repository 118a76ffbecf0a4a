/*
 * Contract for a tab control: it exposes header size, count, type, colours, padding, fonts and the
 * current tab so other code can lay out and draw its header, and it lets callers change the
 * visible tab or the list of tab pages. Some header sizes and counts come back as strings, while
 * others are ints.
 */
package com.valreza.corelib.baseintrf;

import android.graphics.Rect;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.form.FormManager;

import java.util.ArrayList;

public interface ITabBase {
    void changeListTabPage(String[] strArr);

    void changeListTabPage_Index(int[] iArr);

    boolean isEnable();

    String getTabHeadWidth();

    String getTabHeadHeight();

    ArrayList<Integer> getTabHeadWidthArray();

    String getTabCount();

    int getTabHeadType();

    String getTabWidthType();

    int getTabHeaderBgColor();

    String getTabHeaderBgImg();

    Rect getTabHeaderPadding();

    int getTabInterHeadWidth();

    String getFontSize();

    FontStyle[] getTabHeadFontStyle();

    String getCurrentTab();

    int getTabCurrentHeadWidth();

    FormManager getFormManager();

    int getWidthVal();

    int getHeightVal();

    /**
     * userSwitch is passed alongside the page index so an implementation can tell a switch the
     * user made from one made by code.
     */
    void setCurrentTab(int mCurrentPage, boolean userSwitch);

    public interface OnChangedTabListener {
        /**
         * Listener with a single callback that receives two int arguments.
         */
        void OnChange(int i, int i2);
    }

    boolean beforeChangeTab(int index);
}
