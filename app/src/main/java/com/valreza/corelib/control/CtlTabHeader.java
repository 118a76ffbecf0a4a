/*
 * Builds a horizontally scrolling tab strip: each tab is a FrameLayout wrapping a centred
 * CheckedTextView inside a horizontal LinearLayout, with a sliding selector bar, edge shadows and
 * an optional settings button. The owning ITabBase supplies sizes, fonts and the current tab, and
 * is told of clicks through beforeChangeTab and setCurrentTab. A click on another tab runs
 * ChangeSelect, which marks it and posts switchToTab to animate the bar and centre the tab. With
 * useConfig on, tab order and visibility come from an OrderSettingItemList saved as
 * colon-separated lines, and reOrderHeader rebuilds every tab from it.
 */
package com.valreza.corelib.control;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.ITabBase;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.ScriptObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONObject;

public class CtlTabHeader extends FrameLayout {

    /**
     * Header layout modes; tabHeadType starts as MODE_ARRAY and is replaced by the value read from
     * tabBase in initTabHeaderInfo.
     */
    private final int MODE_ARRAY = 0;
    private final int MODE_AVERAGE = 1;
    private final int MODE_TEXT = 2;
    int tabHeadType = MODE_ARRAY;  // 탭헤드 타입
    /**
     * Saved order and visibility of the tabs, used only while useConfig is on; null until loaded
     * from the config file or built in setTabHeader.
     */
    public OrderSettingItemList m_oListTabHeader;
    /**
     * Sizes in these constants are design units, scaled through Util.getX or Util.getY before they
     * are applied.
     */
    private static final int SIDE_MARGIN = 20;
    private static final int MAX_TABS = 1000;
    private static final int TAB_SPACING = 10;
    private static final int SEPARATOR_MARGIN = 3;
    private static final int SETTING_BUTTON_SIZE = 24;
    private static final int SHADOW_SIZE = 8;
    private static final int ANIMATION_DURATION = 200; // 애니메이션 지속 시간 (ms)

    int tabCount = 0;  // 탭개수
    int tabHeadHeight;  // 탭헤드높이
    int defaultTabWidth;  // 탭헤드넓이 (사용할때 세팅해야 한다.)
    int widthType; // 넓이타입
    /**
     * Read from tabBase in initTabHeaderInfo; createTabView pre-checks the tab whose index equals
     * it.
     */
    int selectedIndex = -1; //디폴트탭의 인덱스
    /**
     * Child index the selector bar currently marks; it stays -1 until switchToTab first runs,
     * which makes the first switch scroll at once instead of smoothly.
     */
    private int currentTab = -1;  //현재 탭의 인덱스
    int pendingIndex = -1;
    private View selectorView;
    private int formTextSize;

    /**
     * Measures caption widths for widthType 2; setTabHeaderSecond gives it the same typeface and
     * size as the tab text so the measurement matches.
     */
    DrawPaint textPaint;

    int fontSize;

    public final int CONFIG_WIDTH = Util.calcMainResize(45, 1);    // 설정버튼 넓이

    /**
     * Refilled from tabBase for each visible tab during adjustTabWidth while widthType is 0.
     */
    ArrayList<Integer> tabHeadWidthArray = null; // 각 탭의 넓이 배열(widthType = 0 일때 사용)
    private ArrayList<String> tabTitles;
    ITabBase tabBase;
    int cachedValue = 0;
    Bitmap cachedBitmapA = null;
    Bitmap cachedBitmapB = null;

    /**
     * One type code per tab, indexed like the tab views; setTextColor and setBackgroundImage read
     * it by tab index, so an entry must exist before the tab's view is created.
     */
    private ArrayList<String> headerTypes = null;
    private boolean boldEnabled;
    // 탭 전환 콜백 인터페이스
    public interface OnTabSelChangedListener {
        boolean onTabSelChanged(int index);
    }

    /**
     * Builds the whole view tree at once; tab data arrives later through initTabHeaderInfo and
     * setTabHeader.
     */
    public CtlTabHeader(Context context, ITabBase base) {
        super(context);
        tabBase = base;
        initLayout();
    }

    /**
     * Clears the selected and checked state of every tab, then marks newIndex and switches its
     * font through setSelectHeader. Moving the selector and scrolling is posted to the UI thread's
     * queue, so it runs after this call returns rather than inline. An out-of-range newIndex
     * leaves every tab cleared, and switchToTab then returns without moving anything.
     */
    public void ChangeSelect(int oldIndex, int newIndex){
        if(tabContainer == null || tabContainer.getChildCount() == 0)
            return;

        for(int i = 0; i < tabContainer.getChildCount(); i++) {
                View tabView = getTabView(i);
                if(tabView == null) continue;
                CheckedTextView tv = getTabTextView(i);
                if (tv == null) continue;
                tabView.setSelected(false);
                tv.setChecked(false);
        }

        if(newIndex >= 0 && newIndex < tabContainer.getChildCount()) {
            // 현재 선택 탭 계산
            View tabView = getTabView(newIndex);
            if (tabView != null) {
                CheckedTextView tv = getTabTextView(newIndex);
                if (tv != null) {
                    tabView.setSelected(true);
                    tv.setChecked(true);
                    setSelectHeader(newIndex);
                    hasSelection = true;
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                switchToTab(newIndex);
            }
        });
    }

    public static void loadFunction(ScriptObject _funcs, JSONObject _inst) {
        try {
            String funcName = _inst.optString("type");
            StringDecoder.unscramble("").equals(funcName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the references this header holds; afterwards the header must not be used again, since
     * most methods dereference tabContainer and tabBase directly.
     */
    public void destroy(){
        if(textPaint != null)
            textPaint = null;
        if(tabContainer != null)
            tabContainer = null;
        if(selectorView != null)
            selectorView = null;
        if(scrollView != null)
            scrollView = null;
        if(textPaint != null)
            textPaint = null;
        if(cachedBitmapA != null)
            cachedBitmapA = null;
        if(cachedBitmapB != null)
            cachedBitmapB = null;
        if(tabBase != null)
            tabBase = null;
        if(m_oListTabHeader != null)
            m_oListTabHeader = null;
        if(headerTypes != null) {
            headerTypes.clear();
            headerTypes = null;
        }

    }

    // UI 컴포넌트들
    private LayoutHorzScrollView scrollView;
    /**
     * scrollContent is the scroll view's single child and holds the separator line and
     * paddingLayout; paddingLayout in turn holds the selector bar and tabContainer, whose children
     * are the tab views.
     */
    private FrameLayout scrollContent;
    private ImageView leftShadow, rightShadow;
    private View separatorLine;
    private FrameLayout paddingLayout;
    private LinearLayout tabContainer;
    private ImageButton settingButton;

    // 상태 변수들
    private boolean hasSelection = false;

    // 색상 및 크기 설정
    private int dividerColor = ResourceManager.getColor(11);
    private int selectorColor = ResourceManager.getColor(5);
    private int sepLineHeight = 3;
    private int normalTextColor = ResourceManager.getColor(8);
    private int defaultTextColor = ResourceManager.getColor(5);

    // padding 옵션
    private int paddingLeft = Util.getX(SIDE_MARGIN);
    private int paddingTop = 0;
    /**
     * Both side paddings start at SIDE_MARGIN scaled by Util.getX and can be replaced through
     * setTabPadding.
     */
    private int paddingRight = Util.getX(SIDE_MARGIN);
    private int paddingBottom = 0;

    // tab 간의 간격
    private int tabGap = Util.getX(16);

    /**
     * When true, the settings button and its touch area show and tab order comes from the config
     * file; changed through setUseConfig.
     */
    private boolean useConfig = false;

    /**
     * Right padding actually applied to paddingLayout and subtracted from the width in
     * adjustTabWidth: paddingRight without the settings button, or the button width plus two side
     * margins with it. The initializer relies on paddingRight being declared above it, since
     * fields initialize in declaration order.
     */
    private int reservedWidth = paddingRight;

    //--------------------------------------------------------------------------------------------//

    private void initLayout() {
        // Views added to this FrameLayout later draw above earlier ones, so the settings area and
        // the shadows added below sit over the scrolling strip.
        textPaint = new DrawPaint(getContext());
        // 메인 컨테이너 설정
        setBackgroundColor(ResourceManager.getColor(15));

        // 스크롤뷰 설정
        scrollView = new LayoutHorzScrollView(getContext());
        // Lets the content stretch to the visible width when the tabs are narrower, so the
        // separator line still spans the whole header.
        scrollView.setFillViewport(true);
        scrollView.setOnScrollChangedListener(new LayoutHorzScrollView.OnScrollChangedListener() {
            @Override
            public void onHScrollChanged(int l, int oldl) {
                // 스크롤 끝 확인 및 그림자 표시
                boolean canScrollLeft = scrollView.getScrollX() > 0;
                // The right shadow shows while content extends past the right edge: with content
                // width 900, view width 600 and scrollX 200, 800 < 900 keeps it visible until
                // scrollX reaches 300.
                boolean canScrollRight = scrollView.getScrollX() + scrollView.getWidth()
                        < scrollView.getChildAt(0).getWidth();

                leftShadow.setVisibility(canScrollLeft ? View.VISIBLE : View.GONE);
                rightShadow.setVisibility(canScrollRight ? View.VISIBLE : View.GONE);
            }
        });

        addView(scrollView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));

        // 스크롤뷰 내부 컨테이너 설정
        scrollContent = new FrameLayout(getContext());
        scrollView.addView(scrollContent);

        // 하단 구분선 설정
        FrameLayout.LayoutParams sepParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Util.getY(1)
        );
        sepParams.gravity = Gravity.BOTTOM;
        // The separator line sits at the bottom of the scroll content and starts one side margin
        // in from the left.
        sepParams.leftMargin = Util.getX(SIDE_MARGIN);

        separatorLine = new View(getContext());
        separatorLine.setBackgroundColor(dividerColor);
        scrollContent.addView(separatorLine, sepParams);

        // 메인 레이아웃 설정
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // The padding insets the selector bar and tabContainer equally, so a tab's left edge
        // within tabContainer can be used directly as the selector's left margin.
        paddingLayout = new FrameLayout(getContext());
        paddingLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        scrollContent.addView(paddingLayout, mainLayoutParams);

        // 선택 표시 표시줄 설정
        FrameLayout.LayoutParams selLineParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                Util.getY(sepLineHeight)
        );
        // The bar starts full width at the bottom; setSelectorParams later narrows it and shifts
        // it under the current tab.
        selLineParams.gravity = Gravity.BOTTOM;

        selectorView = new View(getContext());
        selectorView.setBackgroundColor(selectorColor);
        paddingLayout.addView(selectorView, selLineParams);

        // 탭 컨테이너 설정
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        paddingLayout.addView(tabContainer, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        ));

        // Configuration View Bg
        sepParams = new FrameLayout.LayoutParams(
                Util.getX(SETTING_BUTTON_SIZE) + paddingRight,
                LayoutParams.MATCH_PARENT);
        // Touch area behind the settings button, as wide as the button plus the right padding, so
        // taps near the button also open the settings popup; being on the root rather than in the
        // scroll view, it stays fixed while tabs scroll.
        sepParams.gravity = Gravity.RIGHT;
        sepParams.topMargin = Util.getY(SEPARATOR_MARGIN);
        sepParams.bottomMargin = Util.getY(SEPARATOR_MARGIN);
        configTouchView = new View(getContext());
        configTouchView.setBackgroundColor(ResourceManager.getColor(16));
        // useConfig is still false during construction, so the touch area and the button start
        // hidden until setUseConfig(true).
        configTouchView.setVisibility(useConfig ? View.VISIBLE : View.GONE);
        configTouchView.setOnClickListener(settingClickListener);
        addView(configTouchView, sepParams);

        // 설정 버튼 설정
        FrameLayout.LayoutParams settingParams = new FrameLayout.LayoutParams(
                Util.getX(SETTING_BUTTON_SIZE),
                LayoutParams.MATCH_PARENT
        );
        settingParams.gravity = Gravity.RIGHT;
        settingParams.rightMargin = Util.getX(SIDE_MARGIN);
        settingParams.topMargin = Util.getY(SEPARATOR_MARGIN);
        settingParams.bottomMargin = Util.getY(SEPARATOR_MARGIN);

        settingButton = new ImageButton(getContext());
        settingButton.setBackgroundColor(Color.TRANSPARENT);
        settingButton.setImageDrawable(ResourceManager.getSingleImage("ctl_btn_tab_setting_n.png"));
        settingButton.setVisibility(useConfig ? View.VISIBLE : View.GONE);

        addView(settingButton, settingParams);
        // 클릭 리스너 설정
        settingButton.setOnClickListener(settingClickListener);

        // 그림자 설정
        leftShadow = new ImageView(getContext());
        // The shadows are added last so they draw over the tabs; the scroll listener toggles them,
        // and setUseConfig moves the right one clear of the settings button.
        leftShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(0, ResourceManager.getColor(16)));
        leftShadow.setVisibility(View.GONE);
        addView(leftShadow, Util.getX(SIDE_MARGIN * 2), LayoutParams.MATCH_PARENT);
        ((LayoutParams) leftShadow.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ((LayoutParams) leftShadow.getLayoutParams()).topMargin = Util.getY(SEPARATOR_MARGIN);
        ((LayoutParams) leftShadow.getLayoutParams()).bottomMargin = Util.getY(SEPARATOR_MARGIN);

        rightShadow = new ImageView(getContext());
        rightShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(2, ResourceManager.getColor(16)));
        rightShadow.setVisibility(View.GONE);
        addView(rightShadow, Util.getX(SIDE_MARGIN * 2), LayoutParams.MATCH_PARENT);
        ((LayoutParams) rightShadow.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ((LayoutParams) rightShadow.getLayoutParams()).topMargin = Util.getY(SEPARATOR_MARGIN);
        ((LayoutParams) rightShadow.getLayoutParams()).bottomMargin = Util.getY(SEPARATOR_MARGIN);
    }


    /**
     * Reads tab settings from tabBase, parsing numeric strings with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. It must run before setTabHeader, which needs
     * fontSize, and after setUseConfig(true) when the saved config should be loaded.
     */
    public void initTabHeaderInfo(){
        selectedIndex = Integer.parseInt(tabBase.getCurrentTab());
        tabCount = Integer.parseInt(tabBase.getTabCount());
        defaultTabWidth = tabBase.getTabInterHeadWidth();
        tabHeadHeight = Integer.parseInt(tabBase.getTabHeadHeight());
        widthType = Integer.parseInt(tabBase.getTabWidthType());
        fontSize = Integer.parseInt(tabBase.getFontSize());
        tabHeadType = tabBase.getTabHeadType();
        if(useConfig) {
            m_oListTabHeader = loadConfigFile();
        }
    }

    /**
     * Title of the tab last chosen; reOrderHeader uses it to reselect the same tab after the order
     * changes.
     */
    public String __currentTitle = null;
    /**
     * Maps a visible-tab index to the title of the matching shown item by counting only items with
     * m_isShow. With items A (shown), B (hidden) and C (shown), index 1 gives C. Returns unchanged
     * when index is not below the item count, and falls back to the first item's title when no
     * shown item matches.
     */
    public void setCurrentTitle(int index){
        if(m_oListTabHeader == null || m_oListTabHeader.getList() == null || m_oListTabHeader.getCount() <= index)
            return;

        int tabIndex = 0;
        for(int i = 0; i < m_oListTabHeader.getList().size(); i++){
            if(m_oListTabHeader.getList().get(i).m_isShow) {
                if(tabIndex == index) {
                    __currentTitle =  m_oListTabHeader.getList().get(i).m_strTitle;
                    return;
                }
                tabIndex++;
            }else {
                continue;
            }
        }
        __currentTitle = m_oListTabHeader.getList().get(0).m_strTitle;
    }

    /**
     * Appends one tab view to tabContainer. With useConfig on, an item at nIdx whose m_isShow is
     * false gets no view at all, so the container holds only shown tabs. Without useConfig,
     * visible positions are refreshed after every add.
     */
    public void addTabView(String caption, int nIdx){

        if(useConfig && m_oListTabHeader != null && m_oListTabHeader.getList().size() > nIdx){
            if(m_oListTabHeader.getList().get(nIdx).m_isShow == false){
                return;
            }
        }

        View tabView = createTabView(nIdx, caption);
        tabContainer.addView(tabView);
        CheckedTextView chkTextView = getTabTextView(nIdx);
        if(chkTextView != null){
            setTextColor(chkTextView, nIdx);
        }
        if(useConfig == false) {
            changeVisibleIndex();
        }
    }

    /**
     * The CheckedTextView gets nIdx as its id, while its FrameLayout wrapper is the child
     * tabContainer holds and the view that receives clicks. The click listener is attached only
     * when tabBase reports itself enabled at creation time.
     */
    private View createTabView(int nIdx, String caption) {
        CheckedTextView chkTextView = new CheckedTextView(getContext());
        chkTextView.setId(nIdx);
        chkTextView.getTag(nIdx);

        // 텍스트 크기 계산
        chkTextView.setTypeface(ResourceManager.getFont(
                tabBase.getTabHeadFontStyle()[0].fontType));

        chkTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceManager.getFontSize(fontSize));

        chkTextView.setGravity(Gravity.CENTER);
        chkTextView.setText(caption);
        chkTextView.setFocusable(false);
        // Captions without a CRLF break are forced onto one line; captions containing one keep
        // multi-line layout.
        if(caption.split("\r\n").length == 1){
            chkTextView.setSingleLine(true);
        }
        if(selectedIndex == nIdx){
            chkTextView.setChecked(true);
        }

        chkTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        // Requires headerTypes to hold an entry at nIdx.
        setTextColor(chkTextView, nIdx);

        // 탭뷰 컨테이너 설정
        FrameLayout.LayoutParams cntParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        cntParams.gravity = Gravity.CENTER;
        FrameLayout tabContainer = new FrameLayout(getContext());
        tabContainer.addView(chkTextView, cntParams);
        if(tabBase.isEnable())
            tabContainer.setOnClickListener(tabClickListener);

        return tabContainer;
    }

    /**
     * Without useConfig, tabs are built straight from nameList. With it, a saved list whose item
     * count differs from nameList is discarded together with its file, then refilled (when isValid
     * rejects nameList) with one shown item per name, its index and its header type, so
     * addHeaderType must have been called once per name. A list of matching size is kept and only
     * checked for changed titles; either way reOrderHeader rebuilds all tab views.
     */
    public void setTabHeader(String[] nameList, ArrayList imgArr) {
        if(useConfig == false) {
            setTabHeaderSecond(nameList, imgArr);
            changeVisibleIndex();
            return;
        }
        if(m_oListTabHeader != null && nameList.length != m_oListTabHeader.m_arrItemList.size()){
            removeConfigFile(getConfigFileName());
            m_oListTabHeader = null;
        }

        if(m_oListTabHeader == null) {
            m_oListTabHeader = new OrderSettingItemList();
            if(m_oListTabHeader.isValid(nameList) ==false) {
                for (int i = 0; i < nameList.length; i++) {
                    m_oListTabHeader.getList().add(new OrderSettingItem(true, nameList[i], i, headerTypes.get(i), true));
                }
            }
        }else {
            m_oListTabHeader.CheckChangedTitle(nameList);
        }
        reOrderHeader(m_oListTabHeader);
    }

    /**
     * Builds tabs in nameList order after matching the text paint to the tab font. imgArr entries
     * must be TabIconInfo objects; width and height strings that fail Util.isDigit become 0.
     */
    private void setTabHeaderSecond(String[] nameList, ArrayList imgArr){
        int len = nameList.length;

        // 폰트 설정
        Typeface typeface = ResourceManager.getFont(tabBase.getTabHeadFontStyle()[0].fontType);
        float textSize = ResourceManager.getFontSize(fontSize);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);

        for(int i = 0; i < len; i++){
            addTabView(nameList[i], i);
            if(imgArr != null && imgArr.size() > i) {
                TabIconInfo iconInfo = (TabIconInfo) imgArr.get(i);
                int nw = Util.isDigit(iconInfo.iconWidth)? Integer.parseInt(iconInfo.iconWidth):0;
                int nh = Util.isDigit(iconInfo.iconHeight)? Integer.parseInt(iconInfo.iconHeight):0;
                setTabIcon(i, iconInfo.normalIcon, iconInfo.selectedIcon, nw, nh, false);
            }
        }
    }

    public boolean isVisibleTabButton(int nIdx){
        View v = getTabView(nIdx);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Disabling greys the text with a fixed resource colour; enabling restores the type-based
     * colours through setTextColor.
     */
    public void setEnableTabButton(int nIdx, boolean enable){
        View tabView = getTabView(nIdx);
        if(tabView == null) return;
        CheckedTextView tv = getTabTextView(nIdx);
        if(tv == null) return;
        tabView.setEnabled(enable);
        tv.setEnabled(enable);
        if(enable) {
            setTextColor(tv, nIdx);
        }else {
            tv.setTextColor(ResourceManager.getColor(7));
        }
    }

    /**
     * GONE tabs are excluded, and this count is what the average width in adjustTabWidth divides
     * by.
     */
    public int getShowTabCount(){
        int showcnt = 0;
        int ncount = tabContainer.getChildCount();
        for(int i = 0; i < ncount; i++) {
            View v = getTabView(i);
            if(v == null) continue;
            if(v.getVisibility() == View.VISIBLE) showcnt++;
        }
        return showcnt;
    }

    /**
     * Gives every visible tab a fixed width and height. Available width is tabBase's width minus
     * the left padding and reservedWidth, and height is tabHeadHeight minus the top and bottom
     * padding. getSelectedOffset later relies on these margins and widths.
     */
    public void adjustTabWidth(){
        // tabHeight 적용
        tabHeadHeight = Integer.parseInt(tabBase.getTabHeadHeight());

        // paddingRight 값 적용
        int avWidth = 0;
        int nTabCount = tabContainer.getChildCount();
        int toWidth = tabBase.getWidthVal() - paddingLeft - reservedWidth;
        for(int i = 0; i < nTabCount; i++) {
            // 각 탭 텍스트뷰 크기 설정
            View v = getTabView(i);
            if(v.getVisibility() != View.VISIBLE)continue;

            // widthType 0 takes each width from tabBase's array, or defaultTabWidth when the array
            // is empty; when the array is shorter than i, avWidth keeps the value set for the
            // previous tab.
            if(widthType == 0) {  // 각 탭의 폭이 다를때
                tabHeadWidthArray = tabBase.getTabHeadWidthArray();
                if ( tabHeadWidthArray.size() ==0) {
                    avWidth = defaultTabWidth;
                } else if ( tabHeadWidthArray.size() > i) {
                    avWidth = tabHeadWidthArray.get(i);
                }
            }else if(widthType == 2){ // 텍스트 기준
                // widthType 2 uses the caption width measured with textPaint, plus the compound
                // padding and the intrinsic width of the last non-null compound drawable.
                CheckedTextView tv = getTabTextView(i);
                if(tv == null) continue;
                int nWidthIcon = 0;
                int nPadding = 0;
                Drawable[] icon = tv.getCompoundDrawables();
                if (icon != null) {
                    for(Drawable _icon: icon) {
                        if(_icon != null)  nWidthIcon = _icon.getIntrinsicWidth();
                    }
                    // icon이 없어도 padding이 들어감......
                    nPadding = tv.getCompoundDrawablePadding();
                }
                float textWidth = textPaint.getTextWidth(tv.getText().toString());
                avWidth = ((int) textWidth) + nPadding + nWidthIcon;
            }else if(widthType == 1) {
                // widthType 1 shares the space equally after gaps: toWidth 960, four visible tabs
                // and tabGap 16 give (960 - 48) / 4 = 228 each.
                int showcnt = getShowTabCount();
                int tabgapinterval = tabGap * (showcnt -1);
                avWidth = (toWidth - tabgapinterval)/showcnt;
            }

            int nHeight = tabHeadHeight - paddingTop - paddingBottom;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avWidth, nHeight);
            // Child 0 has no left margin; every later child, shown or not, gets tabGap.
            if(i != 0) {
                params.setMargins(tabGap, 0, 0, 0);
            }
            v.setLayoutParams(params);
        }

    }

    /**
     * Hiding uses GONE so the tab takes no space; visible positions are recomputed here, but
     * widths only change when adjustTabWidth runs.
     */
    public void setVisibleTabButton(boolean bVisible, int nIdx) {
        View chkView = getTabView(nIdx);
        if(chkView != null) {
            chkView.setVisibility(bVisible?View.VISIBLE:View.GONE);
        }

        // 인덱스 pos 재배치
        changeVisibleIndex();
    }

    /**
     * Returns the tag set by changeVisibleIndex: the tab's position among visible tabs, or -1 when
     * it is hidden.
     */
    public int getVisibleIndex(int nActualIndex){
        View tabView = getTabView(nActualIndex);
        if(tabView != null){
            return (Integer)tabView.getTag();
        }
        return -1;
    }

    /**
     * Reverse of getVisibleIndex: finds the child whose tag equals nVisibleIndex, returning 0 when
     * none does.
     */
    public int getOrgIndex(int nVisibleIndex){
        int ncount = tabContainer.getChildCount();
        for(int i = 0; i < ncount; i++){
            View tabView = getTabView(i);
            if(tabView != null){
                if((Integer)tabView.getTag() == nVisibleIndex)
                    return i;
            }
        }
        return 0;
    }

    /**
     * Hidden tabs get tag -1 and visible ones count up from 0 in child order; for children A, B
     * (GONE) and C the tags are 0, -1 and 1.
     */
    public void changeVisibleIndex(){
        int nPos = 0;
        int ncount = tabContainer.getChildCount();
        for(int i = 0; i < ncount; i++) {
            View v = getTabView(i);
            if(v == null)
                continue;
            v.setTag(-1);
            if( v.getVisibility() == View.VISIBLE) {
                v.setTag(nPos);
                nPos++;
            }
        }
    }

    /**
     * A new caption can change the tab's width under widthType 2, so widths are recomputed and, if
     * the current tab is selected, the selector is moved to its new offset and width.
     */
    public void setCaption(int nIdx, String caption) {
        CheckedTextView tv = getTabTextView(nIdx);
        if (tv == null) return;
        tv.setText(caption);
        adjustTabWidth();
        View selView = getSelectedTabView();
        if (selView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) selView.getLayoutParams();
            setSelectorParams(getSelectedOffset(), lp.width);
        }
    }

    /**
     * Returns the view at currentTab only while it is marked selected, and null otherwise,
     * including when currentTab is -1.
     */
    private View getSelectedTabView(){
        View tabView = getTabView(currentTab);
        if(tabView == null) return null;
        if(tabView.isSelected()) return tabView;
        return null;
    }

    /**
     * Computes the selected tab's left edge from layout params rather than laid-out positions, so
     * it holds before the next layout pass: the margin plus width of each earlier child, plus the
     * selected tab's own margin. With widths of 100 and a gap of 10, tab 2 gives 100 + 110 + 10 =
     * 220. Returns the total over all tabs when none is selected.
     */
    private int getSelectedOffset() {
        int currentOffset = 0;
        int nTabCount = tabContainer.getChildCount();
        for(int i = 0; i < nTabCount; i++) {
            View v = getTabView(i);
            if(v == null) continue;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            if(v.isSelected()) return lp.leftMargin + currentOffset;
            currentOffset += lp.leftMargin + lp.width;
        }
        return currentOffset;
    }

    public String getCaption(int nIdx){
        CheckedTextView tv = getTabTextView(nIdx);
        if (tv == null) return "";
        return tv.getText().toString();
    }

    /**
     * Removes click handling from every tab; setTabHeaderEnabled(true) puts the shared listener
     * back.
     */
    public void setTabHeaderUnable() {
        int len = tabContainer.getChildCount();
        for(int i = 0; i < len; i++){
            View v = getTabView(i);
            if(v == null) continue;
            v.setClickable(false);
            v.setOnClickListener(null);
        }
    }

    public void setTabHeaderEnabled(boolean enable) {
        int len = tabContainer.getChildCount();
        for(int i = 0; i < len; i++){
            View tabView = getTabView(i);
            if(tabView == null) continue;
            tabView.setClickable(enable);
            tabView.setOnClickListener(enable ? tabClickListener: null);
        }
    }

    /**
     * Recolours every tab, then gives the tab at nSelIdx the second font style from tabBase and
     * every other tab the first.
     */
    public void setSelectHeader(int nSelIdx) {
        int len = tabContainer.getChildCount();
        for(int i = 0; i < len; i++){
            CheckedTextView tv = getTabTextView(i);
            if(tv == null) continue;
            setTextColor(tv, i);

            if(nSelIdx == i) {
                tv.setTypeface(ResourceManager.getFont(
                        tabBase.getTabHeadFontStyle()[1].fontType));
            }else {
                tv.setTypeface(ResourceManager.getFont(
                        tabBase.getTabHeadFontStyle()[0].fontType));
            }
        }

    }

    /**
     * Codes line up with tabs by position, so they must be added in tab order.
     */
    public void addHeaderType(String type){
        if(headerTypes == null)
            headerTypes = new ArrayList<>();

        headerTypes.add(type);
    }

    /**
     * Picks the normal text colour from the tab's type code: "1" gives the down colour, "2" the up
     * colour, the two further decoded codes the steady colour, and anything else the default. The
     * second colour passed to CtlStateColor is always normalTextColor. Throws if headerTypes has
     * no entry at nIndex.
     */
    private void setTextColor(TextView tv, int nIndex){

        int normalColor = defaultTextColor;
        int pressedColor = normalTextColor;

        String headType = headerTypes.get(nIndex);
        if(headType.equals("1")) normalColor =  ResourceManager.getDownColor();
        else if(headType.equals("2")) normalColor =  ResourceManager.getUpColor();
        else if(headType.equals(ATTR.decodeXor(""))) normalColor =  ResourceManager.getSteadyColor();
        else if(headType.equals(StringDecoder.unscramble(""))) normalColor =  ResourceManager.getSteadyColor();

        CtlStateColor stateColor = new CtlStateColor();
        stateColor.setColorWithView(tv, normalColor,pressedColor);

    }

    /**
     * Sets a state drawable on a tab: the normal image is the same nine-patch whatever the index,
     * and the pressed and focused image follows the type code, blue for "1", red for "2" and the
     * plain image otherwise. Without headerTypes the pressed image equals the normal one.
     */
    private void setBackgroundImage(View v, int nIndex){

        // 탭 헤드 이미지
        Drawable _pressedDrawable = null;
        Drawable _focusedDrawable = null;
        Drawable _normalDrawable= null;

        CtlStateDrawable stateDrawable = new CtlStateDrawable();
        // Set default Drawable
        _normalDrawable = (nIndex == 0)?ResourceManager
                .getSingleNineImage("ctl_btn_tab_n.9.png", true)
                :nIndex == tabCount-1 ? ResourceManager
                .getSingleNineImage("ctl_btn_tab_n.9.png", true)
                : ResourceManager
                .getSingleNineImage("ctl_btn_tab_n.9.png", true);

        if(headerTypes == null) {
            _pressedDrawable =  (nIndex == 0)?ResourceManager
                    .getSingleNineImage("ctl_btn_tab_n.9.png", true)
                    :nIndex == tabCount-1 ? ResourceManager
                    .getSingleNineImage("ctl_btn_tab_n.9.png", true)
                    : ResourceManager
                    .getSingleNineImage("ctl_btn_tab_n.9.png", true);
        }else {
            String headType = headerTypes.get(nIndex);

            if (headType.equals("1")){ // blue = down
                _pressedDrawable =  ResourceManager.getSingleNineImage("ctl_btn_tab_blue_o.9.png", true);
            }else if (headType.equals("2")){ // red = up
                _pressedDrawable =  ResourceManager.getSingleNineImage("ctl_btn_tab_red_o.9.png", true);
            }else if (headType.equals(ATTR.decodeXor(""))){ // ctl_btn_tab
                _pressedDrawable =  ResourceManager.getSingleNineImage("ctl_btn_tab_o.9.png", true);
            }else if (headType.equals(StringDecoder.unscramble(""))){ // ctl_btn_tab
                _pressedDrawable =  ResourceManager.getSingleNineImage("ctl_btn_tab_o.9.png", true);
            }else {
                // ctl_btn_tab
                _pressedDrawable = (nIndex == 0)?ResourceManager
                        .getSingleNineImage("ctl_btn_tab_o.9.png", true)
                        :nIndex == tabCount-1 ? ResourceManager
                        .getSingleNineImage("ctl_btn_tab_o.9.png", true)
                        : ResourceManager
                        .getSingleNineImage("ctl_btn_tab_o.9.png", true);
            }
        }

        _focusedDrawable = _pressedDrawable;
        stateDrawable.setDrawable(_focusedDrawable, _normalDrawable, _pressedDrawable);
        v.setBackgroundDrawable(stateDrawable);
    }

    /**
     * Turning the option on reserves room for the settings button on the right and moves the right
     * shadow left of it; turning it off reserves only paddingRight. Padding and tab widths are
     * then reapplied, so tabBase must already be set.
     */
    public void setUseConfig(boolean useConfig) {
        this.useConfig = useConfig;
        settingButton.setVisibility(useConfig?View.VISIBLE:View.GONE);
        configTouchView.setVisibility(useConfig ? View.VISIBLE : View.GONE);
        if(useConfig) {
            reservedWidth = Util.getX(SETTING_BUTTON_SIZE) + Util.getX(SIDE_MARGIN*2);
            ((LayoutParams)rightShadow.getLayoutParams()).rightMargin = Util.getX(SETTING_BUTTON_SIZE) + Util.getX(SIDE_MARGIN);
        }else {
            reservedWidth = paddingRight;
            ((LayoutParams)rightShadow.getLayoutParams()).rightMargin = 0;
        }
        paddingLayout.setPadding(paddingLeft, paddingTop, reservedWidth, paddingBottom);
        adjustTabWidth();
    }

    public boolean isUseConfig(){ return this.useConfig;}

    /**
     * Removes the tab with its type code, then renumbers the remaining tab ids to their child
     * positions so ids match indexes again.
     */
    public void deleteHeader(int nIdx){
        if(nIdx < 0 || nIdx >= tabContainer.getChildCount()) return;

        tabContainer.removeViewAt(nIdx);

        if(headerTypes != null && headerTypes.size() >= nIdx)
            headerTypes.remove(nIdx);

        int nNum = tabContainer.getChildCount();
        for(int i = 0; i < nNum; i++){
            View v = getTabView(i);
            if(v == null) continue;
            v.setId(i);
        }
        changeVisibleIndex();
    }

    public void deleteAll() {
        if(headerTypes != null)
            headerTypes.clear();
        if(tabContainer != null)
            tabContainer.removeAllViews();
        changeVisibleIndex();
    }

    /**
     * Deletes the saved config under the user/ folder through FileIOUtil.
     */
    private void removeConfigFile(String fileName){
        ICtlBase ctlbase = (ICtlBase)tabBase;
        FileIOUtil.getInstance().removeFileFromSD("user/" + fileName);
    }

    /**
     * Rebuilds every tab from the list: all items, shown or not, supply names and type codes in
     * list order, and with useConfig on addTabView creates views only for shown ones. viewIdList
     * tells tabBase the original header index of each shown item, then of each hidden item, so it
     * can reorder its pages to match. Finally the tab whose title equals __currentTitle is
     * reselected by visible position, or visible tab 0 when none matches.
     */
    public void reOrderHeader(OrderSettingItemList _m_oListTabHeader) {
        tabContainer.removeAllViews();
        int _size = _m_oListTabHeader.getList().size();
        String[] nameList = new String[_size];
        int[] viewIdList = new int[_size];
        int nIndex = 0;
        // Type codes are rebuilt from the items so they follow the new order.
        if(headerTypes != null)
            headerTypes.clear();
        for(int i =0 ; i < _size; i++) {
            nameList[i] = _m_oListTabHeader.getList().get(i).m_strTitle;
            addHeaderType(_m_oListTabHeader.getList().get(i).m_sType);
            if(_m_oListTabHeader.getList().get(i).m_isShow) {
                viewIdList[nIndex] = _m_oListTabHeader.getList().get(i).m_headerIdx;
                nIndex++;
            }
        }
        // For items A (index 0, shown), B (index 1, hidden) and C (index 2, shown) the two loops
        // give viewIdList [0, 2, 1].
        for(int i =0 ; i < _size; i++) {
            if(!_m_oListTabHeader.getList().get(i).m_isShow){
                viewIdList[nIndex] = _m_oListTabHeader.getList().get(i).m_headerIdx;
                nIndex++;
            }
        }
        setTabHeaderSecond(nameList, null);
        adjustTabWidth();
        changeVisibleIndex();
        tabBase.changeListTabPage_Index(viewIdList);
        if(__currentTitle != null) {
            int showTabIdx = 0;
            for (int i = 0; i < _size; i++) {
                if(_m_oListTabHeader.getList().get(i).m_isShow) {
                    if (__currentTitle.equals(_m_oListTabHeader.getList().get(i).m_strTitle)) {
                        tabBase.setCurrentTab(showTabIdx, false);
                        return;
                    }
                    showTabIdx++;
                }
            }
        }
        tabBase.setCurrentTab(0, false);
    }

    public OrderSettingItemList getHeaderItemList(){
        return m_oListTabHeader;
    }

    /**
     * Builds the config name from the form's main screen number, a decoded fixed part, and either
     * the name set through setUserConfigFileName or the control name when that is empty.
     */
    private String getConfigFileName() {
        String configName = "";
        configName = tabBase.getFormManager().getMainScreenNo() + ATTR.decodeXor("");
        ICtlBase ctlbase = (ICtlBase)tabBase;

        configName += Util.isEmptyString(configFileName)? ctlbase.getCtlName(): configFileName;
        configName += "";
        return configName;
    }

    private String configFileName = "";
    public void setUserConfigFileName(String nameConfig){
        configFileName = nameConfig;
    }

    /**
     * Writes one formatted line per item holding its show flag, title, header index, type code and
     * news flag. Returns false when the stream cannot be opened or writing fails, and true without
     * writing when no list is loaded.
     */
    public boolean saveConfigFile() {
        String fileName = getConfigFileName();
        OutputStream os = FileIOUtil.getInstance().getOutputStreamFromSD("user/" + fileName);
        if(os == null) return false;
        BufferedWriter writer = null;
        try {
            if(m_oListTabHeader == null) return true;
            writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.unscramble("")));
            for(int i=0; i<m_oListTabHeader.getList().size(); i++) {
                OrderSettingItem item = m_oListTabHeader.getList().get(i);
                writer.write(String.format(ATTR.decodeXor("") ,
                             						  item.m_isShow?"1":"0",
                             						  item.m_strTitle,
                             						  item.m_headerIdx,
                             						  item.m_sType,
                             						  item.m_isNewsShow?"1":"0" ));
                writer.newLine();
            }
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Reads the file written by saveConfigFile: blank lines and lines with fewer than five
     * colon-separated fields are skipped. Returns null when the file is missing or any line fails
     * to read or parse, so setTabHeader then builds a fresh list.
     */
    public OrderSettingItemList loadConfigFile(){
        OrderSettingItemList load = new OrderSettingItemList();
        String fileName = getConfigFileName();
        InputStream is = FileIOUtil.getInstance().getInputStreamFromSD("user/" + fileName);
        BufferedReader reader = null;
        if(is == null) return null;
        String line = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, StringDecoder.unscramble("")));
            while((line = reader.readLine()) != null) {
                line = line.trim();
                if(line.length() <= 0) continue;
                String[] params = line.split(":");
                if(params.length < 5) continue;
                load.getList().add(new OrderSettingItem(params[0].equals("1"), params[1], Integer.parseInt(params[2]), params[3], params[4].equals("1")));
            }
            reader.close();
            is.close();
        } catch(IOException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return load;
    }

    /**
     * Reapplies the type-based background images to every tab after the resource theme changes.
     */
    public void onThemeChanged() {
        int ncount =tabContainer.getChildCount();
        for(int i = 0; i < ncount; i++) {
            View v = getTabView(i);
            if(v == null) continue;
            setBackgroundImage(v, i);
        }
    }

    /**
     * Gives every tab a state drawable whose focused and pressed image is loaded from path and
     * whose normal image comes from ResourceManager's nine-patch loader.
     */
    public void setSelectedImage(String path) {
        int ncount =tabContainer.getChildCount();
        for(int i = 0; i < ncount; i++) {
            if(path.contains(ATTR.decodeXor(""))) path.replace(
                    StringDecoder.unscramble(""), ATTR.decodeXor(""));
            else {
                path.replace(StringDecoder.unscramble(""), ATTR.decodeXor(""));
            }
            View v = getTabView(i);
            if(v == null) continue;
            CtlStateDrawable stateDrawable = new CtlStateDrawable();
            Drawable _focusedDrawable = ResourceManager.getSingleNineImage(path, true);

            // Set default Drawable
            Drawable _normalDrawable = ResourceManager.getSingleNineImage("", true);
            stateDrawable.setDrawable(_focusedDrawable, _normalDrawable, _focusedDrawable);
            v.setBackgroundDrawable(stateDrawable);
        }
    }

    /**
     * Moves a tab between child positions; moving forward past the last position appends it. With
     * 5 tabs, moving 1 to 5 removes it (leaving 4) and, since the original count 5 is not above 5,
     * adds it at the end. Visible positions are recomputed afterwards, but ids are not renumbered.
     */
    public void replaceView(int from, int to){
        int ncount = tabContainer.getChildCount();
        View v = getTabView(from);
        if(from > to) {
            tabContainer.removeViewAt(from);
            tabContainer.addView(v, to);
        }else {
            tabContainer.removeViewAt(from);
            if(ncount <= to)tabContainer.addView(v);
            else tabContainer.addView(v, to);
        }
        changeVisibleIndex();
    }

    public void setTabHeadWidth(int width) {
        defaultTabWidth = width;
    }

    /**
     * Scales the side paddings with Util.calcMainResize; the right padding only takes effect while
     * useConfig is off, because the settings button otherwise reserves its own width. Tab widths
     * are not recomputed here.
     */
    public void setTabPadding(int left, int right) {
        paddingLeft = Util.calcMainResize(left, 1);
        paddingRight = Util.calcMainResize(right, 1);
        if(useConfig) {
            reservedWidth = Util.getX(SETTING_BUTTON_SIZE) + Util.getX(SIDE_MARGIN*2);
        }else {
            reservedWidth = paddingRight;
        }

        paddingLayout.setPadding(paddingLeft, paddingTop, reservedWidth, paddingBottom);
    }

    /**
     * Pass bResize true when tab widths depend on the icon, as with widthType 2, so they are
     * recomputed.
     */
    public void setTabIcon(int nIdx, String normalImageName, String pushImageName, int widthVal, int heightVal, boolean bResize) {
        // 탭 이미지 설치
        CheckedTextView chkTextView = getTabTextView(nIdx);
        if(chkTextView == null) return;
        CtlCommon.setTabIcon(chkTextView, normalImageName, pushImageName, widthVal, heightVal);
        if (bResize) {
            adjustTabWidth();
        }
    }
    //--------------------------------------------------------------------------------------------//

    // 설정 버튼 뒤 터치 영역
    private View configTouchView;

    // 이벤트 리스너들
    OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The old index comes from tabBase rather than from currentTab.
            int nCurrentTab = Integer.parseInt(tabBase.getCurrentTab());
            // The index is the clicked wrapper's child position; __currentTitle is stored before
            // the range check so reOrderHeader can later find this tab by title.
            int nIdx = tabContainer.indexOfChild(view);

            CheckedTextView tv = getTabTextView(nIdx);
            if(tv != null) {
                __currentTitle = tv.getText().toString();
            }
            if(nIdx < 0 || nIdx >= tabContainer.getChildCount())
                return;
            view.invalidate();
            // tabBase can veto the switch, in which case neither the header nor tabBase's current
            // tab changes. Clicking the current tab skips ChangeSelect but still calls
            // setCurrentTab.
            if(!tabBase.beforeChangeTab(nIdx)) {
                return;
            }
            if(nIdx != nCurrentTab){
                ChangeSelect(nCurrentTab, nIdx);
            }
            tabBase.setCurrentTab(nIdx, true);
        }
    };

    /**
     * Serializes the items in the same five-field colon format as the config file, with a decoded
     * terminator after each item, and opens the settings popup with it. Needs m_oListTabHeader to
     * be loaded, which holds once setTabHeader has run with useConfig on.
     */
    OnClickListener settingClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String param = "";
            for(int i = 0; i < m_oListTabHeader.getList().size(); i++){
                OrderSettingItem item = m_oListTabHeader.getList().get(i);
                param += (item.m_isShow?"1":"0")+":"+
                        item.m_strTitle +":"+
                        item.m_headerIdx +":"+
                        item.m_sType +":"+
                        (item.m_isNewsShow?"1":"0")+ TranCompressor.decodeString("");
            }
            tabBase.getFormManager().openPopup(NinePatchFactory.decodeXorString(""), param, TranCompressor.decodeString(""));
        }
    };
    //--------------------------------------------------------------------------------------------//

    private void setSelectorParams(int left, int width) {
        // 선택자 뷰가 null인 경우 메서드를 즉시 종료
        if (selectorView == null) return;

        // 기존 레이아웃 파라미터를 가져옴
        FrameLayout.LayoutParams params = (LayoutParams) selectorView.getLayoutParams();

        // left 값이 -1이 아닌 경우(즉, 유효한 값인 경우) 왼쪽 마진을 설정
        if(left != -1) params.leftMargin = left;

        // width 값이 -1이 아닌 경우(즉, 유효한 값인 경우) 너비를 설정
        if(width != -1) params.width = width;

        // Each call passes -1 for the value it leaves alone, so the left and width animators
        // update separate fields of the same params.
        selectorView.setLayoutParams(params);
    }

    /**
     * Returns null for an index at or past the child count; ViewGroup.getChildAt also returns null
     * for a negative index, so -1 yields null too.
     */
    private View getTabView(int nIndex) {
        return tabContainer.getChildCount() > nIndex ? tabContainer.getChildAt(nIndex):null;
    }

    /**
     * Returns the text view only when the tab is a ViewGroup whose first child is a
     * CheckedTextView, as createTabView builds it.
     */
    private CheckedTextView getTabTextView(int nIndex) {
        View v = getTabView(nIndex);
        if (v == null || (!(v instanceof ViewGroup))) return null;
        ViewGroup vg = (ViewGroup) v;
        if (vg.getChildCount() == 0) return null;
        if (vg.getChildCount() != 0 && vg.getChildAt(0) instanceof CheckedTextView)
            return (CheckedTextView) vg.getChildAt(0);
        return null;
    }

    /**
     * Moves the selector and the scroll once per change, while a repeat of currentTab only
     * redraws. The first switch, while currentTab is still -1, scrolls at once; later ones scroll
     * smoothly.
     */
    private void switchToTab(int nIndex) {
        if(nIndex < 0 || tabContainer == null || nIndex >= tabContainer.getChildCount()) return;
        if (nIndex == currentTab) {
            invalidate();
            return;
        }

        int oldTabIndex = currentTab;
        currentTab = nIndex;

        // 선택기 애니메이션 실행
        animateSelector(oldTabIndex, nIndex);

        // 탭이 기존에 선택되어 있다면 중앙으로 부드럽게 스크롤, 아니면 즉시 스크롤
        if (oldTabIndex >= 0 && oldTabIndex < tabContainer.getChildCount()) {
            scrollToTab(true, nIndex, false);
        } else {
            scrollToTab(false, nIndex, false);
        }
    }

    /**
     * Slides the selector from the old tab's bounds to the new one's by animating left margin and
     * width together over ANIMATION_DURATION milliseconds. With no old tab or the same index it
     * jumps straight to the new bounds. Bounds come from getLeft and getWidth, so they are zero
     * before the first layout.
     */
    private void animateSelector(int oldIdx, int newIdx) {
        if(selectorView == null || selectorView.getVisibility() != View.VISIBLE) {
            return;
        }

        View oldTabView = getTabView(oldIdx);
        View newTabView = getTabView(newIdx);

        if(oldIdx == newIdx) oldTabView = null;

        int left1 = 0;
        int width1 = 0;
        if (oldTabView != null) {
            left1 = oldTabView.getLeft();
            width1 = oldTabView.getWidth();
        }

        int left2 = 0;
        int width2 = 0;
        if (newTabView != null) {
            left2 = newTabView.getLeft();
            width2 = newTabView.getWidth();
        }

        if(oldTabView == null) {
            setSelectorParams(left2, width2);
            return;
        }
        // Places the bar on the old tab before animating it towards the new one.
        setSelectorParams(left1, width1);

        // Animate left position
        ValueAnimator first = ValueAnimator.ofInt(left1, left2);
        first.setDuration(ANIMATION_DURATION);
        first.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setSelectorParams(value, -1);
            }
        });

        // Animate width
        ValueAnimator last = ValueAnimator.ofInt(width1, width2);
        last.setDuration(ANIMATION_DURATION);
        last.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setSelectorParams(-1, value);
            }
        });

        // Make animation together
        AnimatorSet set = new AnimatorSet();
        set.playTogether(first,last);
        set.start();
    }

    /**
     * Centres tab nIndex in the scroll view. An unmeasured tab has width 0, so the call is
     * repeated once on the next global layout with fromLayout true, which stops a still-zero width
     * from registering another listener. The listener removes itself before scrolling.
     */
    private void scrollToTab(final boolean smooth, final int nIndex, final boolean fromLayout) {
        if(tabContainer == null) return;
        if(nIndex < 0 || nIndex >= tabContainer.getChildCount()) return;
        View tabView = getTabView(nIndex);
        if (tabView == null) return;

        if (tabView.getWidth() == 0 && !fromLayout) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scrollToTab(smooth, nIndex, true);
                        }
                    });
            return;
        }

        final float tabRight = tabView.getLeft();
        // Centring offset: with left 400, tab width 100 and scroll view width 600, 400 - (600 -
        // 100) / 2 = 150.
        float newScrollX = tabRight - ((scrollView.getWidth() - tabView.getWidth()) / 2);

        if (smooth) scrollView.smoothScrollTo((int) newScrollX, 0);
        else scrollView.scrollTo((int) newScrollX, 0);
    }

    /**
     * Replaces the separator's solid colour with an image loaded by name.
     */
    private void setSepLineImage(String param1) {
        if(separatorLine != null){
            Drawable bmp = ResourceManager.getSingleImage(param1);
            separatorLine.setBackgroundDrawable(bmp);
        }
    }

    protected void setHeaderBgColor(int bgColor) {
        setBackgroundColor(bgColor);
    }

    protected void setHeaderBgImage(String param1) {
        if (param1 == null || param1.isBlank()) return;
        // Names containing ".9" are loaded as nine-patches so they stretch; null or blank names
        // leave the background unchanged.
        if (param1.contains(".9"))
            setBackgroundDrawable(ResourceManager.getSingleNineImage(param1));
        else
            setBackgroundDrawable(ResourceManager.getSingleImage(param1));
    }

    // 탭 아이콘 정보를 저장하는 클래스
    public static class TabIconInfo {
        /**
         * Sizes stay strings; setTabHeaderSecond parses them only when Util.isDigit accepts them.
         */
        String normalIcon = "";
        String selectedIcon = "";
        String iconWidth = "0";
        String iconHeight = "0";

        /**
         * 탭 아이콘 정보 초기화
         * @param normalIcon 일반 상태 아이콘 경로
         * @param selectedIcon 선택 상태 아이콘 경로
         * @param iconWidth 아이콘 너비
         * @param iconHeight 아이콘 높이
         */
        public TabIconInfo(String normalIcon, String selectedIcon, String iconWidth, String iconHeight) {
            this.normalIcon = Util.isEmptyString(normalIcon)?"":normalIcon;
            this.selectedIcon = Util.isEmptyString(selectedIcon)?"":selectedIcon;
            this.iconWidth = Util.isEmptyString(iconWidth) ? "" : iconWidth;
            this.iconHeight = Util.isEmptyString(iconHeight) ? "" : iconHeight;
        }
    }

    private void setBold(boolean value) {
        boldEnabled = value;
    }

    private void setTextSizeByForm(int param1) {
        // Stores the scaled font size from ResourceManager, truncated to an int.
        formTextSize = (int)ResourceManager.getFontSize(param1);
    }
}
