/*
 * Builds one row view of a search result list and fills it with an item's code, name and market,
 * highlighting the current search text. The constructor fixes the build order: dimensions are
 * scaled first, then the header, the row and content layouts, and then each child, so later steps
 * can add views to layouts and use sizes made earlier. With m_bShowMarket set, the name and code
 * are stacked in a vertical column beside a market badge; otherwise the code, market label and
 * name sit side by side. The public setters update text, icons and check state after building, and
 * setCellHeight resizes the row and its tall children together.
 */
package com.valreza.corelib.control.itemlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class SearchListItem extends LinearLayout implements Checkable {

    /**
     * Design-size height of the row; the constructor copies it into cellHeight before
     * resizeDimensions scales this field.
     */
    private int checkBoxHeight = 68;

    private int headerHeight = 20;

    private int checkBoxSize = 16;

    /**
     * Worked from the unscaled checkBoxSize (16 + 4 = 20); both fields are then scaled separately
     * in resizeDimensions.
     */
    private int checkBoxWidth = checkBoxSize + 4;

    private int codeWidth = 92;

    private int marketTagWidth = 34;

    private int marketTagWidthAlt = 37;

    private int badgeSpacing = 15;

    private int availableWidth = 270;

    private int favoriteLeftMargin = 12;

    private int favoriteRightMargin = 0;

    private int favoriteWidth = 24;

    private int favoriteHeight = 24;

    private int indentWidth = 9;

    private int marketLabelWidth = 72;

    private int marketLabelHeight = 20;

    private int labelRightMargin = 12;

    private int topPadding = 3;

    private int nxtIconSize = 28;

    private int nxtIconLeftMargin = 8;

    private LinearLayout rowLayout = null;

    private LinearLayout contentLayout = null;

    private LinearLayout marketLayout = null;

    private TextView indexText = null;

    private CheckBox checkBox = null;

    private TextView codeText = null;

    private TextView nameText = null;

    private ImageView interestImage = null;

    private ImageView nxtImage = null;

    private TextView marketLabel = null;

    private TextView keywordText = null;

    private FrameLayout headerLayout;

    private int itemIndex;

    private Context context;

    private CtlItemList itemList;

    private OptionInfo options;

    private Market market;

    private ItemData itemData;

    /**
     * Row height in design units, as given to setCellHeight; only resizedCellHeight is applied to
     * views.
     */
    private int cellHeight;

    /**
     * Screen-scaled form of cellHeight, used by createRowLayout and every sync*Height method.
     */
    private int resizedCellHeight;

    /**
     * The create calls depend on their order: createRowLayout must precede the code, name and icon
     * creators because they add into contentLayout or marketLayout. createMarketLabel and
     * createCheckBox both insert at index 0, so the box inserted later ends up first in the
     * content row.
     */
    public SearchListItem(Context ctx, OptionInfo opts, int idx, CtlItemList list, ItemData data) {
        super(ctx);
        this.context = ctx;
        this.options = opts;
        this.itemIndex = idx;
        this.itemList = list;
        this.market = list.getMarket();
        this.itemData = data;
        this.cellHeight = checkBoxHeight;
        // calcMainResize is applied once here, before resizeDimensions runs, so cellHeight stays
        // the design value 68 while resizedCellHeight holds its scaled size.
        this.resizedCellHeight = Util.calcMainResize(cellHeight, 0);
        resizeDimensions();
        initLayout();
        createHeader();
        createRowLayout();
        createCodeText();
        createMarketLabel();
        createCheckBox();
        createNameText();
        createNxtImage();
        createInterestImage();
        createKeywordText();
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Takes a height in design units, e.g. 80, scales it once and pushes the result to the row,
     * check box, code and name views. Every one of those views exists once the constructor has
     * finished.
     */
    public void setCellHeight(int height) {
        cellHeight = height;
        resizedCellHeight = Util.calcMainResize(height, 0);
        syncRowHeight();
        syncCheckBoxHeight();
        syncCodeHeight();
        syncNameHeight();
    }

    // Adjusts the design-size widths to the options and market, then scales all dimensions to the screen.
    private void resizeDimensions() {
        if (options.m_bMultiSelect) {
            availableWidth -= checkBoxWidth;
        }
        // Items in these two markets use a narrower design code width of 87 instead of 92, before
        // scaling.
        if (market != null && (market.isRelatedTo(new Market("110")) || market.isRelatedTo(new Market("111")))) {
            codeWidth = 87;
        }
        // Same condition createCodeText uses to make the code visible, so the code column's width
        // is only taken away when it is shown.
        if (options.m_bShowCode || options.m_nDisplayType == 1) {
            availableWidth -= codeWidth;
        } else if (options.m_bMultiSelect) {
            availableWidth -= indentWidth;
        }
        if (itemData != null && itemData.m_market != null) {
            if (options.m_nDisplayType == 1) {
                if (itemData.m_market.getStyle().equals(XmlTreeWalker.decodeString(""))) {
                    availableWidth -= (marketTagWidth + 9);
                } else if (itemData.m_market.getStyle().equals(ItemData.decodeString(""))) {
                    availableWidth -= (marketTagWidthAlt + 9);
                } else if (itemData.m_market.getStyle().equals(XmlTreeWalker.decodeString(""))) {
                    availableWidth = availableWidth - (marketTagWidth + marketTagWidthAlt + 9);
                }
            }
        }
        if (itemData != null && itemData.m_market != null && !options.m_bMultiSelect && itemData.isRelatedTo(Market.stockWorld())) {
            availableWidth += 30;
        }
        // From here on every size is screen-scaled; any design-unit arithmetic above must stay
        // before these lines.
        marketTagWidth = Util.calcMainResize(marketTagWidth, 1);
        marketTagWidthAlt = Util.calcMainResize(marketTagWidthAlt, 1);
        badgeSpacing = Util.calcMainResize(badgeSpacing, 0);
        checkBoxHeight = Util.calcMainResize(checkBoxHeight, 0);
        headerHeight = Util.calcMainResize(headerHeight, 0);
        checkBoxWidth = Util.calcMainResize(checkBoxWidth, 1);
        checkBoxSize = Util.calcMainResize(checkBoxSize, 1);
        codeWidth = Util.calcMainResize(codeWidth, 1);
        availableWidth = Util.calcMainResize(availableWidth, 1);
        favoriteLeftMargin = Util.calcMainResize(favoriteLeftMargin, 1);
        favoriteRightMargin = Util.calcMainResize(favoriteRightMargin, 1);
        favoriteWidth = Util.calcMainResize(favoriteWidth, 1);
        favoriteHeight = Util.calcMainResize(favoriteHeight, 0);
        indentWidth = Util.calcMainResize(indentWidth, 1);
        marketLabelWidth = Util.calcMainResize(marketLabelWidth, 1);
        marketLabelHeight = Util.calcMainResize(marketLabelHeight, 0);
        labelRightMargin = Util.calcMainResize(labelRightMargin, 1);
        topPadding = Util.calcMainResize(topPadding, 0);
        nxtIconSize = Util.calcMainResize(nxtIconSize, 0);
        nxtIconLeftMargin = Util.calcMainResize(nxtIconLeftMargin, 0);
    }

    private void initLayout() {
        // AbsListView.LayoutParams is needed because the row is handed to a list view as a child.
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void createHeader() {
        headerLayout = new FrameLayout(getContext());
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setBackgroundColor(ResourceManager.getColor(307));
        // Hidden until setIndexInfo is called with a visible state.
        headerLayout.setVisibility(View.GONE);
        this.addView(headerLayout);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        indexText = new TextView(context);
        indexText.setLayoutParams(params1);
        indexText.setPadding(Util.getX(20), 0, Util.getX(20), 0);
        indexText.setTextColor(ResourceManager.getColor(252));
        indexText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        indexText.setTextSize(0, ResourceManager.getFontSize(0));
        indexText.setTypeface(ResourceManager.getFontBold());
        headerLayout.addView(indexText);
    }

    private void syncRowHeight() {
        ViewGroup.LayoutParams params = rowLayout.getLayoutParams();
        params.height = resizedCellHeight;
        rowLayout.setLayoutParams(params);
    }

    /**
     * rowLayout is held at resizedCellHeight; contentLayout takes weight 1 so it fills that
     * height. marketLayout is weighted to fill the free width and is shown only when m_bShowMarket
     * is set.
     */
    private void createRowLayout() {
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resizedCellHeight));
        rowLayout.setPadding(Util.getX(20), 0, Util.getX(24), 0);
        this.addView(rowLayout);
        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        params1.setMargins(0, 0, 0, 0);
        contentLayout.setLayoutParams(params1);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.addView(contentLayout);
        marketLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params2.setMargins(0, 0, 0, 0);
        marketLayout.setLayoutParams(params2);
        marketLayout.setOrientation(LinearLayout.VERTICAL);
        marketLayout.setGravity(Gravity.LEFT);
        marketLayout.setVisibility(View.GONE);
        contentLayout.addView(marketLayout);
        if (options.m_bShowMarket) {
            marketLayout.setVisibility(View.VISIBLE);
        } else {
            marketLayout.setVisibility(View.GONE);
        }
    }

    private void syncCheckBoxHeight() {
        ViewGroup.LayoutParams params = checkBox.getLayoutParams();
        params.height = resizedCellHeight;
        checkBox.setLayoutParams(params);
    }

    private void createCheckBox() {
        checkBox = new CheckBox(context);
        // The height is the scaled checkBoxHeight at creation; setCellHeight later replaces it
        // with resizedCellHeight.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(checkBoxWidth, checkBoxHeight);
        params1.setMargins(0, 0, 0, 0);
        checkBox.setLayoutParams(params1);
        checkBox.setChecked(false);
        // Hidden until setCheckVisible is called.
        checkBox.setVisibility(View.GONE);
        // The box takes neither focus nor taps by itself; its state is driven through setChecked
        // and the listeners below.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        // Both images are scaled to the same square size, so the box does not change size between
        // states.
        Drawable normal = CtlCommon.resizeDrawable(getContext(), ResourceManager.getSingleImage("ctl_btn_checkbox_n.png"), checkBoxSize, checkBoxSize);
        Drawable overBox = CtlCommon.resizeDrawable(getContext(), ResourceManager.getSingleImage("ctl_btn_checkbox_o.png"), checkBoxSize, checkBoxSize);
        CtlStateDrawable stateDrawable = new CtlStateDrawable();
        // The _o image fills the first and third slots and the _n image the middle one.
        stateDrawable.setDrawable(overBox, normal, overBox);
        checkBox.setButtonDrawable(stateDrawable);
        contentLayout.addView(checkBox, 0);
    }

    private void syncCodeHeight() {
        ViewGroup.LayoutParams params = codeText.getLayoutParams();
        params.height = resizedCellHeight;
        codeText.setLayoutParams(params);
    }

    private void createCodeText() {
        codeText = new TextView(context);
        // In the market column the code shares height with the name by weight; in the flat row it
        // has the fixed codeWidth and the full row height.
        LinearLayout.LayoutParams params1 = options.m_bShowMarket
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                : new LinearLayout.LayoutParams(codeWidth, LayoutParams.MATCH_PARENT);
        params1.setMargins(0, 0, 0, 0);
        if (options.m_bShowMarket) {
            params1.leftMargin = 0;
        } else if (options.m_bMultiSelect) {
            params1.leftMargin = indentWidth;
        } else {
            params1.leftMargin = 0;
        }
        codeText.setLayoutParams(params1);
        codeText.setSingleLine(true);
        codeText.setTextColor(ResourceManager.getColor(254));
        codeText.setTypeface(ResourceManager.getFont());
        codeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        codeText.setTextSize(0, ResourceManager.getFontSize(0));
        if (options.m_bShowCode || options.m_nDisplayType == 1) {
            codeText.setVisibility(View.VISIBLE);
        } else {
            codeText.setVisibility(View.GONE);
        }
        // In the market column the code is top-aligned with top padding, placed below the name,
        // which is inserted at index 0 later.
        if (options.m_bShowMarket) {
            codeText.setGravity(Gravity.LEFT | Gravity.TOP);
            codeText.setPadding(0, topPadding, 0, 0);
            marketLayout.addView(codeText);
        } else {
            contentLayout.addView(codeText);
        }
    }

    private void syncNameHeight() {
        ViewGroup.LayoutParams params = nameText.getLayoutParams();
        params.height = resizedCellHeight;
        nameText.setLayoutParams(params);
    }

    private void createNameText() {
        nameText = new TextView(context);
        nameText.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params1;
        if (options.m_bShowMarket) {
            params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            nameText.setPadding(0, 0, 0, topPadding);
        } else {
            params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        }
        params1.setMargins(0, 0, 0, 0);
        nameText.setLayoutParams(params1);
        // A stockWorld item outside the market column and outside display type 1 may wrap to three
        // lines; every other case is a single ellipsized line.
        if (itemData != null && itemData.m_market != null && options.m_nDisplayType != 1) {
            if (itemData.isRelatedTo(Market.stockWorld()) && !options.m_bShowMarket) {
                nameText.setSingleLine(false);
                nameText.setMaxLines(3);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                nameText.setSingleLine(true);
                nameText.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
        }
        nameText.setTextColor(ResourceManager.getColor(252));
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameText.setTypeface(ResourceManager.getFontMedium());
        nameText.setTextSize(0, ResourceManager.getFontSize(0));
        // Inserted at index 0 so the name sits above the code in the market column, bottom-aligned
        // against it.
        if (options.m_bShowMarket) {
            nameText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            marketLayout.addView(nameText, 0);
        } else {
            contentLayout.addView(nameText);
        }
    }

    private void createNxtImage() {
        Drawable nxtBadge = ResourceManager.getSingleImage("badge_badge_list_nxt.png");
        LayoutParams params1 = new LayoutParams(nxtIconSize, nxtIconSize);
        params1.leftMargin = nxtIconLeftMargin;
        nxtImage = new ImageView(context);
        nxtImage.setBackgroundDrawable(nxtBadge);
        // Starts hidden; setNxtIconVisible can then only switch it between visible and invisible.
        nxtImage.setVisibility(View.GONE);
        contentLayout.addView(nxtImage, params1);
    }

    private void createInterestImage() {
        interestImage = new ImageView(context);
        LayoutParams params1 = new LayoutParams(favoriteWidth, favoriteHeight);
        params1.setMargins(favoriteLeftMargin, 0, favoriteRightMargin, 0);
        // In the flat row the star's left margin becomes indentWidth in place of
        // favoriteLeftMargin.
        if (!options.m_bShowMarket) {
            params1.leftMargin = indentWidth;
        }
        Drawable starIcon = ResourceManager.getSingleImage("ctl_ic_favorite.png");
        interestImage.setLayoutParams(params1);
        interestImage.setBackgroundDrawable(starIcon);
        contentLayout.addView(interestImage);
    }

    private void createMarketLabel() {
        marketLabel = new TextView(context);
        LayoutParams params1 = options.m_bShowMarket
                ? new LayoutParams(marketLabelWidth, marketLabelHeight)
                : new LayoutParams(codeWidth, LayoutParams.MATCH_PARENT);
        params1.setMargins(0, 0, 0, 0);
        // As a badge the label has a fixed size, a right margin and a rounded background, and goes
        // at index 0, ahead of the market column; the check box inserted after it moves it to
        // second place. In the flat row it has codeWidth, stays hidden and follows the code.
        if (options.m_bShowMarket) {
            params1.setMargins(0, 0, labelRightMargin, 0);
        } else {
            params1.leftMargin = 0;
        }
        if (options.m_bMultiSelect) {
            params1.leftMargin = 0;
        }
        marketLabel.setLayoutParams(params1);
        if (options.m_bShowMarket) {
            marketLabel.setTextColor(ResourceManager.getColor(7));
            marketLabel.setTextSize(0, ResourceManager.getFontSize(-2));
        } else {
            marketLabel.setTextColor(Color.rgb(138, 144, 153));
            marketLabel.setTextSize(0, ResourceManager.getFontSize(1));
        }
        marketLabel.setTypeface(ResourceManager.getFontMedium());
        marketLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        marketLabel.setSingleLine(true);
        marketLabel.setEllipsize(TextUtils.TruncateAt.END);
        if (options.m_bShowMarket) {
            marketLabel.setVisibility(View.VISIBLE);
            marketLabel.setGravity(Gravity.CENTER);
            Drawable roundBg = DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(14), ResourceManager.getColor(14), 0);
            marketLabel.setBackgroundDrawable(roundBg);
            contentLayout.addView(marketLabel, 0);
        } else {
            marketLabel.setVisibility(View.GONE);
            contentLayout.addView(marketLabel);
        }
    }

    private void createKeywordText() {
        keywordText = new TextView(context);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        params1.setMargins(0, 0, 0, 0);
        keywordText.setLayoutParams(params1);
        keywordText.setTextColor(ResourceManager.getColor(8));
        keywordText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        keywordText.setPadding(0, 0, 0, 0);
        keywordText.setTypeface(ResourceManager.getFont());
        keywordText.setTextSize(0, ResourceManager.getFontSize(-3));
        keywordText.setSingleLine(true);
        keywordText.setEllipsize(TextUtils.TruncateAt.END);
        if (options.m_bShowKeyword) {
            keywordText.setVisibility(View.VISIBLE);
        } else {
            keywordText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the check and tags the box with the formatted index, a colon and the code text
     * currently shown. Call it after setCodeData, or the tag carries the empty initial text; with
     * market display on, that text includes the market prefix.
     */
    public void loadObject() {
        checkBox.setChecked(false);
        String checkTag = String.format(ItemData.decodeString(""), itemIndex);
        checkBox.setTag(checkTag + ":" + codeText.getText().toString());
    }

    public void setIntrestIconVisible(int visibility) {
        interestImage.setVisibility(visibility);
    }

    public void setInterestImageResource(String resName) {
        Drawable starDrawable = ResourceManager.getSingleImage(resName);
        interestImage.setBackgroundDrawable(starDrawable);
    }

    /**
     * false gives INVISIBLE, not GONE, so the badge keeps its space in the row.
     */
    public void setNxtIconVisible(boolean isVisible) {
        nxtImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCheckVisible(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public String getCode() {
        return codeText.getText().toString();
    }

    /**
     * The first position gets a top padding of 12 and every other one 20, each scaled with
     * Util.getY.
     */
    public void setIndexInfo(int position, String header, int visibility) {
        if (indexText == null) return;
        int topMargin = position == 0 ? 12 : 20;
        headerLayout.setPadding(0, Util.getY(topMargin), 0, 0);
        indexText.setText(header);
        headerLayout.setVisibility(visibility);
    }

    public void setCheckEvent(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setClickEvent(OnClickListener listener) {
        // On Android, registering a click listener makes a view clickable again, undoing the
        // setClickable(false) in createCheckBox.
        checkBox.setOnClickListener(listener);
    }

    public void setCodeData(ItemData data, boolean showMarket) {
        if (codeText == null) return;
        // With no item data or market the code text is left unchanged.
        if (data != null && data.m_market != null) {
            String code;
            // stockWorld codes drop their first character, e.g. "A123" is shown as "123"; an empty
            // code stays empty.
            if (data.isRelatedTo(Market.stockWorld())) {
                if (data.getCode().length() > 0) {
                    code = data.getCode().substring(1);
                } else {
                    code = "";
                }
            } else {
                code = data.getCode();
            }
            codeText.setText(code);
            // This sets the text again with the first match of the list's search text coloured,
            // replacing the plain text set just above.
            setTextViewColorPartial(codeText, code, itemList.getSearchData(), ResourceManager.getColor(25));
            if (showMarket) {
                // TextUtils.concat keeps the spans of its parts, so the highlight survives when
                // the market name and a space are put in front.
                codeText.setText(TextUtils.concat(data.getMarket(), " ", codeText.getText()));
            }
        }
    }

    public void setNameData(String name) {
        if (nameText == null) return;
        nameText.setText(name.trim());
        // The highlight call resets the text from name as passed, so the match offsets it finds
        // are indexes into name.
        setTextViewColorPartial(nameText, name, itemList.getSearchData(), ResourceManager.getColor(25));
    }

    public void setMarketData(String marketStr, boolean showMarket) {
        if (marketLabel == null) return;
        marketLabel.setVisibility(showMarket ? View.VISIBLE : View.GONE);
        marketLabel.setText(marketStr.trim());
    }

    public void setKeywordData(String keyword) {
        // An empty keyword returns early and leaves any earlier keyword text in place.
        if (keyword.isEmpty()) return;
        keywordText.setText(keyword);
        setTextViewColorPartial(keywordText, keyword, itemList.getSearchData(), ResourceManager.getColor(25));
    }

    /**
     * Colours the first occurrence of search inside source. A search that Util.isDigit does not
     * accept is upper-cased, while source is not, so the match is case-sensitive against the
     * upper-cased term: search "ab" in "XAB" colours indexes 1 to 3.
     */
    public static void setTextViewColorPartial(TextView tv, String source, String search, int color) {
        if (!Util.isDigit(search)) {
            search = search.toUpperCase();
        }
        try {
            // The SPANNABLE buffer type is what makes the cast to Spannable on the next line
            // valid.
            tv.setText(source, TextView.BufferType.SPANNABLE);
            Spannable text = (Spannable) tv.getText();
            int start = source.indexOf(search);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(color), start, start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception fallback) {
            // Any failure is printed and swallowed, leaving the text as set so far without a
            // highlight.
            fallback.printStackTrace();
        }
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkBox == null) return;
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void toggle() {
    }

    public void setIntrOnClickListener(OnClickListener listener) {
        interestImage.setOnClickListener(listener);
    }

    public ImageView getInterestImage() {
        return interestImage;
    }
}
