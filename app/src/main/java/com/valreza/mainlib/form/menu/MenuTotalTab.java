/*
 * Horizontal tab strip: a FrameLayout holding a row of equal-width tab buttons, a bottom line and
 * a selector bar that slides under the selected tab. Callers set the style fields first and then
 * call setItems, which builds one button per MainMenuItem, optionally separated by divider views.
 * Each button carries its tab index as a tag; clicking it runs selectTab and then notifies the
 * OnTabCallBack. selectTab restyles the buttons, animates the selector from the previous tab,
 * reports the change through CtlCommon, and records selectedIndex for the next call.
 */
package com.valreza.mainlib.form.menu;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.MessagePopup;
import com.ixlevia.main.TreeNode;

import java.util.ArrayList;

public class MenuTotalTab extends FrameLayout {
    private View bottomLine;
    private View selector;
    private LinearLayout tabContainer;
    private ArrayList<MainMenuItem> items;

    /**
     * Selector height, line height and horizontal padding are design units, scaled with Util.getY
     * or Util.getX.
     */
    private final int selectorHeight = 3;
    private final int lineHeight = 1;
    private final int tabPaddingX = 12; // total tab padding
    /**
     * -1 marks that no tab has been selected yet; animation treats it as having no previous tab.
     */
    private final int defaultIndex = -1;
    /**
     * Value passed to setVisibility when hiding; 4 is View.INVISIBLE, so hidden views keep their
     * space.
     */
    private final int hiddenFlag = 4;
    private int selectedIndex = defaultIndex;
    /**
     * Text colours are ids handed to ResourceManager.getColor when a tab is built, not colour
     * values.
     */
    private int normalTextColor = 253;
    private int selectedTextColor = 263;
    private Typeface normalFont = ResourceManager.getFontMedium();
    private Typeface boldFont = ResourceManager.getFontBold();
    /**
     * Font sizes are handed to ResourceManager.getFontSize; the -1 default is passed through
     * unchanged.
     */
    private int normalFontSize = -1;
    private int selectedFontSize = -1;
    /**
     * Read only inside addTabs, so it must be set before setItems to have any effect.
     */
    private boolean visibleDivider;
    /**
     * Icon side for compound drawables: 0 left, 1 top, 2 right, 3 bottom; any other value leaves
     * the icon off.
     */
    private int iconPos = 0;
    /**
     * Gap between icon and text in design units, scaled with Util.getX.
     */
    private int iconSpace = 4;

    private OnTabCallBack callback;


    public MenuTotalTab(Context context) {
        super(context);
        initViews();

    }


    /**
     * Layer order matters: the tab row is added first, then the bottom line and selector on top of
     * it, both pinned to the bottom-left edge.
     */
    private void initViews() {

        // set root layout
        setBackgroundColor(ResourceManager.getColor(MenuUI.Tab.bg_color));

        // set tab layout
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setPadding(Util.getX(tabPaddingX), 0, Util.getX(tabPaddingX), 0);
        addView(tabContainer, params);

        // set bottom line layout
        LayoutParams bottomLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(lineHeight));
        bottomLineParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(ResourceManager.getColor(352));
        addView(bottomLine, bottomLineParams);

        // set selector layout
        LayoutParams selectorParams = new LayoutParams(0, Util.getY(selectorHeight));
        selectorParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        selector = new View(getContext());
        selector.setBackgroundColor(ResourceManager.getColor(351));
        addView(selector, selectorParams);
    }

    /**
     * addTabs does not clear tabContainer, so each call appends a further set of tabs.
     */
    public void setItems(ArrayList<MainMenuItem> items) {
        this.items = items;
        addTabs();
    }


    public void setVisibleLine(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : hiddenFlag);
    }
    public void setVisibleSelector(boolean visible) {
        selector.setVisibility(visible ? View.VISIBLE : hiddenFlag);
    }

    public void setVisibleDivider(boolean visibleDivider) {
        this.visibleDivider = visibleDivider;
    }


    /**
     * Replaces the default horizontal padding set in initViews.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        tabContainer.setPadding(left, top, right, bottom);
    }

    public void setTabTextColor(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
    }

    public void setTabFontStyle(Typeface normalFont, Typeface boldFont) {
        this.normalFont = normalFont;
        this.boldFont = boldFont;
    }

    public void setTabFontSize(int normalFontSize, int selectedFontSize) {
        this.normalFontSize = normalFontSize;
        this.selectedFontSize = selectedFontSize;
    }

    public void setTabIconPos(int pos) {
        this.iconPos = pos;
    }

    public void setTabIconSpace(int space) {
        this.iconSpace = space;
    }

    public void setOnTabCallBack(OnTabCallBack callback) {
        this.callback = callback;
    }

    /**
     * Each tab gets width 0 and weight 1, so all tabs share the row equally. With dividers on,
     * children interleave: three items give tab, divider, tab, divider, tab, so a child position
     * is not a tab index.
     */
    private void addTabs() {
        int size = items.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            MainMenuItem item = items.get(i);
            View view = createTabView(item, index);
            tabContainer.addView(view, new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1));
            // if last index, no have space.
            if (i != size - 1 && visibleDivider) {
                // Divider is a 1 by 16 scaled view coloured from resource id 352, the same id as
                // the bottom line.
                View spaceView = new View(getContext());
                spaceView.setBackgroundColor(ResourceManager.getColor(352));
                tabContainer.addView(spaceView, new LinearLayout.LayoutParams(Util.getX(1), Util.getY(16)));
            }
            index++;
        }
    }

    /**
     * Builds one tab: a FrameLayout wrapping a Button whose text colour and icon switch through
     * state lists, so setSelected alone changes both.
     */
    private View createTabView(MainMenuItem item, int index) {
        StateListDrawable drawable = null;
        int normalColor = ResourceManager.getColor(normalTextColor);
        int selectedColor = ResourceManager.getColor(selectedTextColor);
        int[] colors = new int[]{selectedColor,
                selectedColor,
                selectedColor,
                normalColor,
        };
        // ColorStateList picks the first matching state, so the empty state set must stay last as
        // the fallback for normal text.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        ColorStateList cslist = new ColorStateList(states, colors);

        // set image
        String img = item.m_strImageNo;
        // If the separator is found, only the part after its first occurrence is used as the image
        // name.
        int pos = img.indexOf("");
        if (pos != -1) {
            img = img.substring(pos + 1, img.length());
        }
        if (!Util.isEmptyString(img)) {
            // Normal and selected images are looked up under the same base name with different
            // suffixes; without a normal image the tab gets no icon at all.
            Drawable normalDraw = ResourceManager.getSingleImage(img + TreeNode.transformChars((Object) ""));
            Drawable selectedDraw = ResourceManager.getSingleImage(img + MessagePopup.decryptString(""));
            selectedDraw = selectedDraw != null ? selectedDraw : null;
            if (normalDraw != null) {
                // State order mirrors the colour list: selected, pressed and focused share the
                // selected image, and the empty state comes last.
                drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_selected}, selectedDraw);
                drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDraw);
                drawable.addState(new int[]{android.R.attr.state_focused}, selectedDraw);
                drawable.addState(new int[]{}, normalDraw);
            }
        }

        FrameLayout tabLayout = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button button = new Button(getContext());
        // The tag holds the tab index, which click handling and selectTab use instead of the child
        // position.
        button.setTag(index);
        button.setSingleLine(true);
        button.setText(item.m_strScreenName);
        // Every tab starts at normal size and font; selectTab switches the chosen one to bold and
        // the selected size.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(normalFontSize));
        button.setTextColor(cslist);
        button.setTypeface(normalFont);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        if (drawable != null) {
            if (iconPos == 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if (iconPos == 1) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else if (iconPos == 2) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (iconPos == 3) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }

            button.setCompoundDrawablePadding(Util.getX(iconSpace));
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index back from the tag; the callback fires only after the tab has
                // been selected here.
                int index = ((int) v.getTag());
                selectTab(index);
                if (callback != null) callback.OnTabClick(index);
            }
        });
        tabLayout.addView(button, params);
        return tabLayout;
    }

    /**
     * Resets every button to normal, then marks the one whose tag equals index as selected, bold
     * and at the selected size, and remembers its text. Indices not below the child count are
     * ignored.
     */
    public void selectTab(int index) {
        if (tabContainer.getChildCount() <= index) return;
        String name = null;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            Button tabBtn = getTabButton(i);
            if (tabBtn != null) {
                tabBtn.setSelected(false);
                tabBtn.setTypeface(normalFont);
                tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(normalFontSize));
                if ((int) tabBtn.getTag() == index) {
                    tabBtn.setSelected(true);
                    tabBtn.setTypeface(boldFont);
                    tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(selectedFontSize));
                    name = (String) tabBtn.getText();
                }
            }
        }

        // Runs before selectedIndex is updated, because animation needs the previous index as its
        // start.
        animation(index);

        // An event is reported only for a real change with a non-empty tab name, so selecting the
        // current tab again reports nothing.
        if (!Util.isEmptyString(name) && selectedIndex != index) {
            if (visibleDivider) {
                CtlCommon.ctlGAEvent("", TreeNode.transformChars((Object) ""), MessagePopup.decryptString(""), name);
            } else {
                CtlCommon.ctlGAEvent("", TreeNode.transformChars((Object) ""), MessagePopup.decryptString(""), name);
            }
        }

        selectedIndex = index;
    }

    /**
     * Moves the selector only while it is visible and the index changes. With no previous tab, as
     * on the first call when selectedIndex is -1, it jumps straight to the new tab. Otherwise it
     * starts at the old tab and animates left margin and width together over 200 ms. Example:
     * going from left 24, width 80 to left 160, width 60, both values step in parallel.
     */
    public void animation(int index) {
        if (selector != null && selector.getVisibility() == VISIBLE && index != selectedIndex) {
            FrameLayout prevLayout = getTabLayout(selectedIndex);
            FrameLayout nextLayout = getTabLayout(index);

            Button prevBtn = getTabButton(selectedIndex);
            Button nextBtn = getTabButton(index);

            int preX = 0, preWidth = 0;
            int nextX = 0, nextWidth = 0;

            if (prevLayout != null) {
                // A button's position in the row is its frame's left plus the button's left inside
                // that frame.
                preX = prevLayout.getLeft() + prevBtn.getLeft();
                preWidth = prevBtn.getWidth();
            }

            if (nextLayout != null) {
                nextX = nextLayout.getLeft() + nextBtn.getLeft();
                nextWidth = nextBtn.getWidth();
            }

            if (prevLayout == null) {
                setSelectorParams(nextX, nextWidth);
            } else {
                setSelectorParams(preX, preWidth);
                ValueAnimator valueAnimatorX = ValueAnimator.ofInt(preX, nextX);
                valueAnimatorX.setDuration(200);
                valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        // Passing -1 for width leaves it alone, so each animator updates only its
                        // own value.
                        setSelectorParams(value, -1);
                    }
                });
                ValueAnimator valueAnimatorWidth = ValueAnimator.ofInt(preWidth, nextWidth);
                valueAnimatorWidth.setDuration(200);
                valueAnimatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        setSelectorParams(-1, value);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(valueAnimatorX, valueAnimatorWidth);
                animatorSet.start();
            }

        }
    }

    /**
     * -1 in either argument keeps the current value; the params are set again so the new layout is
     * applied.
     */
    private void setSelectorParams(int leftMargin, int width) {
        LayoutParams params = (LayoutParams) selector.getLayoutParams();
        if (leftMargin != -1) {
            params.leftMargin = leftMargin;
        }
        if (width != -1) {
            params.width = width;
        }
        selector.setLayoutParams(params);
    }

    /**
     * Returns null past the end; for -1, getChildAt returns null, so the instanceof check fails
     * and null is returned as well.
     */
    private FrameLayout getTabLayout(int index) {
        return tabContainer.getChildCount() > index && tabContainer.getChildAt(index) instanceof FrameLayout ? (FrameLayout) tabContainer.getChildAt(index) : null;
    }

    /**
     * Expects the button to be the first child of the tab frame, as createTabView builds it;
     * divider positions give null.
     */
    private Button getTabButton(int index) {
        return tabContainer.getChildCount() > index && tabContainer.getChildAt(index) instanceof FrameLayout ? ((Button) getTabLayout(index).getChildAt(0)) : null;
    }

    /**
     * OnTabChange is declared, but this class only ever calls OnTabClick.
     */
    public interface OnTabCallBack {
        void OnTabClick(int index);

        void OnTabChange(int index);

    }

    /**
     * Resets every tab button to the size for -1, without applying the selected size again to the
     * current tab.
     */
    public void onThemeChanged() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            Button tabBtn = getTabButton(i);
            if (tabBtn != null) {
                tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            }
        }
    }

}
