/*
 * Shows a searchable list of menu screens inside a container control and opens the screen the user
 * taps. A form event triggers initLayout, which builds a ListView with an inner adapter, loads
 * deduplicated menu entries once from MenuManager and runs a first search. Later text events strip
 * marker strings from the item ID into m_strSearchName and rerun the search. MenuManager.search
 * produces the SearchItem list held in m_arrayGroup, which the adapter reads on every call. Each
 * row is a SearchBaseCell that highlights the matched text and fits keyword chips to the available
 * width.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.corelib.control.CtlContainer;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;
import com.valreza.mainlib.view.MainView;
import com.ixlevia.main.Job2;
import com.ixlevia.main.SecurePrefs;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuSearchView extends FormManager {
    private Context context;
    /**
     * Search candidates; loadNomaMenus adds only entries whose screen name is non-blank.
     */
    private ArrayList<MainMenuItem> menuItems;
    /**
     * Deduplication index keyed by screen number; it also records entries with blank names, which
     * never reach menuItems.
     */
    private HashMap<String, MainMenuItem> menuByScreenNo;
    private CtlContainer searchContainer;
    /**
     * The current query; highlightMatch also uses its length as the span length.
     */
    public String m_strSearchName = "";
    private ListView listView = null;
    private ListAdapter adapter = null;
    /**
     * Null until initLayout runs; setMenuParsing replaces the list rather than filling it.
     */
    public ArrayList<MenuManager.SearchItem> m_arrayGroup = null;

    public MenuSearchView(Activity appContext, FormManager parentForm, TBXML tbxml) {
        super(appContext, parentForm, tbxml);
        this.menuItems = null;
        this.menuByScreenNo = null;
        this.context = appContext;
    }

    /**
     * Returns 0 for a null view.
     */
    private int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        new StaticLayout(textView.getText().toString().trim(), textView.getPaint(), Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        StaticLayout staticLayout = StaticLayout.Builder.obtain(textView.getText().toString(), 0, textView.getText().toString().length(), textView.getPaint(), Integer.MAX_VALUE).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0.0f, 1.0f).setBreakStrategy(textView.getBreakStrategy()).build();
        return (int) staticLayout.getLineWidth(0);
    }

    @Override // com.valreza.corelib.form.FormManager
    public void fireEvent(String formID, String ctlID, String sheetID, String itemID) {
        super.fireEvent(formID, ctlID, sheetID, itemID);
        if (formID.equals(CertDialogHandler.decodeString(""))) {
            if (ctlID.equals(Job2.decodeText((Object) ""))) {
                // initLayout must run before any search event, because m_arrayGroup is null until
                // then and the clear() calls below would fail.
                initLayout();
                return;
            }
            if (ctlID.equals(CertDialogHandler.decodeString(""))) {
                String strTmp = Job2.decodeText((Object) "");
                if (itemID.contains(strTmp)) {
                    // The first marker is removed once with replaceFirst, and the other strings
                    // are removed wherever they occur. An empty result calls setMenuParsing(true),
                    // otherwise false.
                    this.m_strSearchName = itemID.replaceFirst(strTmp, "").replace(CertDialogHandler.decodeString(""), "").replace(Job2.decodeText((Object) ""), "").replace(CertDialogHandler.decodeString(""), "");
                    this.m_arrayGroup.clear();
                    int inputSize = this.m_strSearchName.length();
                    if (inputSize == 0) {
                        setMenuParsing(true);
                    } else {
                        setMenuParsing(false);
                    }
                }
            } else if (!ctlID.equals(Job2.decodeText((Object) ""))) {
                return;
            } else {
                // With no trigger target registered, the event is dropped.
                if (MainView.getInstance().getViewManager().getMapTriggerTarget() == null) {
                    return;
                }
                MainView.getInstance().getViewManager().getMapTriggerTarget().onTriggerFromMap(formID, "", "");
                return;
            }
        } else if (formID.equals(CertDialogHandler.decodeString(""))) {
            if (ctlID.equals(Job2.decodeText((Object) "")) && sheetID.equals(CertDialogHandler.decodeString(""))) {
                this.m_strSearchName = itemID.replace(Job2.decodeText((Object) ""), "").replace(CertDialogHandler.decodeString(""), "");
                this.m_arrayGroup.clear();
                int inputSize2 = this.m_strSearchName.length();
                if (inputSize2 == 0) {
                    setMenuParsing(true);
                    return;
                }
                setMenuParsing(false);
                return;
            }
            return;
        } else {
            return;
        }
    }

    public void initLayout() {
        releseLayout();
        this.m_arrayGroup = new ArrayList<>();
        // The adapter is attached before the container lookup, and the menu collections are
        // created before loadNomaMenus, which writes into both.
        this.listView = new ListView(this.context);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setVerticalFadingEdgeEnabled(false);
        this.listView.setFadingEdgeLength(0);
        this.listView.setDividerHeight(0);
        // 2 is View.OVER_SCROLL_NEVER; the transparent ColorDrawable(0) selector hides the pressed
        // highlight.
        this.listView.setOverScrollMode(2);
        this.listView.setSelector(new ColorDrawable(0));
        this.adapter = new ListAdapter();
        this.listView.setAdapter(this.adapter);
        this.searchContainer = (CtlContainer) getControlObject(Job2.decodeText((Object) ""));
        // -1, -1 are MATCH_PARENT for both width and height.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.searchContainer.addView(this.listView);
        this.menuItems = new ArrayList<>();
        this.menuByScreenNo = new HashMap<>();
        loadNomaMenus();
        setMenuParsing(true);
    }

    private void loadNomaMenus() {
        ArrayList<MainMenuItem> nomaMenuList = MenuManager.getInstance().getNomaTypeMenuList();
        if (nomaMenuList != null) {
            for (MainMenuItem nomaItem : nomaMenuList) {
                // Only entries with a non-zero screen view or the popup flag are kept, and the
                // first entry per screen number wins. Example: if two entries share screen "A" and
                // the first has a blank name, "A" is in the map but not the list, so neither entry
                // appears in search.
                if (nomaItem.m_nScreenView != 0 || nomaItem.m_isPopup) {
                    if (!this.menuByScreenNo.containsKey(nomaItem.m_strScreenNo)) {
                        if (nomaItem.m_strScreenName != null && !"".equals(nomaItem.m_strScreenName.trim())) {
                            this.menuItems.add(nomaItem);
                        }
                        this.menuByScreenNo.put(nomaItem.m_strScreenNo, nomaItem);
                    }
                }
            }
        }
    }

    public void setMenuParsing(boolean isAll) {
        // The old list is cleared, then the field is replaced with the search result. Because the
        // adapter reads the field on every call, notifyDataSetChanged shows the new list, and the
        // view scrolls back to the first row.
        this.m_arrayGroup.clear();
        this.m_arrayGroup = MenuManager.getInstance().search(this.menuItems, this.m_strSearchName);
        this.adapter.notifyDataSetChanged();
        this.listView.setSelectionFromTop(0, 0);
    }

    public void openMenu(MainMenuItem item) {
        // Open type 0 with the menu-open flag, sent as message 34 to the main view. The open is
        // then logged through ctlGAEvent, and the screen number is added to search history.
        OpenScriptInfo oscInfo = new OpenScriptInfo();
        oscInfo.m_nOpenType = 0;
        oscInfo.m_strScreenNo = item.m_strScreenNo;
        oscInfo.m_strOpenData = item.m_strOpenMapData;
        oscInfo.m_isMenuOpen = true;
        Util.getIMainView().sendMessage(34, oscInfo);
        CtlCommon.ctlGAEvent("", CertDialogHandler.decodeString(""), Job2.decodeText((Object) ""), item.m_strScreenName);
        MenuManager.getInstance().addSearchHistory(item.m_strScreenNo);
    }

    public void releseLayout() {
    }

    // Highlights the part of the text that matches the search, comparing initial sounds when the search is in Hangul initials
    private void highlightMatch(TextView title, String source, String search) {
        title.setText(source);
        boolean isCho = false;
        // The first flag from the initial-sound check picks the comparison mode; an empty list
        // keeps a plain text comparison.
        if (HangulUtils.getIsChoSungList(search).length > 0) {
            isCho = HangulUtils.getIsChoSungList(search)[0];
        }
        String findStr = isCho ? HangulUtils.getHangulInitialSound(source) : source;
        // The match is case-insensitive. Example: source "Account" and search "cou" give
        // startPosition 2.
        int startPosition = findStr.toUpperCase().indexOf(search.toUpperCase());
        if (startPosition >= 0) {
            SpannableStringBuilder styledText = new SpannableStringBuilder(source);
            // The span runs from startPosition for m_strSearchName's length, so "cou" at 2 colours
            // characters 2 to 5.
            styledText.setSpan(new ForegroundColorSpan(ResourceManager.getColor(2)), startPosition, this.m_strSearchName.length() + startPosition, 33);
            title.setText(styledText);
        }
    }

    private class ListAdapter extends BaseAdapter {
        public ListAdapter() {
        }

        @Override // android.widget.Adapter
        public int getCount() {
            // The field is read on each call, so the adapter follows whichever list setMenuParsing
            // last assigned.
            return MenuSearchView.this.m_arrayGroup.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int index) {
            return MenuSearchView.this.m_arrayGroup.get(index);
        }

        @Override // android.widget.Adapter
        public long getItemId(int index) {
            return index;
        }

        @Override // android.widget.Adapter
        public View getView(final int index, View view, ViewGroup viewGroup) {
            View convertView;
            final MenuManager.SearchItem searchItem = MenuSearchView.this.m_arrayGroup.get(index);
            if (view == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
                // A new cell is created only when there is no recycled view to reuse.
                convertView = MenuSearchView.this.new SearchBaseCell(MenuSearchView.this.context);
                convertView.setLayoutParams(params);
            } else {
                convertView = view;
            }
            SearchBaseCell baseCell = (SearchBaseCell) convertView;
            // The tag stores this row's index so the click handler looks up the item at click
            // time; each bind replaces the previous listener.
            baseCell.setTag(Integer.valueOf(index));
            baseCell.setItem(index, searchItem);
            baseCell.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    if (!(view2 instanceof SearchBaseCell)) {
                        return;
                    }
                    int nClick = ((Integer) view2.getTag()).intValue();
                    MenuManager.SearchItem searchItem2 = (MenuManager.SearchItem) getItem(nClick);
                    MenuSearchView.this.openMenu(searchItem2.item);
                }
            });
            return convertView;
        }
    }

    class SearchBaseCell extends LinearLayout {
        /**
         * Equals the literal 20 used for horizontal cell padding here and in layoutKeywords.
         */
        private static final int cellPadding = 20;
        LinearLayout contentRow;
        LinearLayout keywordRow;
        ImageView iconView;
        TextView titleView;

        public SearchBaseCell(Context context) {
            super(context);
            initLayout();
        }

        protected void initLayout() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(Util.getX(20), Util.getY(14), Util.getX(20), Util.getY(14));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            this.contentRow = new LinearLayout(getContext());
            this.contentRow.setOrientation(LinearLayout.HORIZONTAL);
            this.contentRow.setGravity(Gravity.CENTER_VERTICAL);
            this.contentRow.setPadding(0, 0, 0, 0);
            this.contentRow.setLayoutParams(params);
            LinearLayout.LayoutParams keywordParams = new LinearLayout.LayoutParams(-1, -2);
            keywordParams.topMargin = Util.getY(8);
            keywordParams.leftMargin = Util.getX(24);
            this.keywordRow = new LinearLayout(getContext());
            this.keywordRow.setOrientation(LinearLayout.HORIZONTAL);
            this.keywordRow.setPadding(0, 0, 0, 0);
            this.keywordRow.setLayoutParams(keywordParams);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Util.getX(16), Util.getY(16));
            iconParams.rightMargin = Util.getX(8);
            this.iconView = new ImageView(getContext());
            this.iconView.setBackgroundDrawable(ResourceManager.getSingleImage(SecurePrefs.decode((Object) "")));
            this.iconView.setLayoutParams(iconParams);
            // Width 0 with weight 1 makes the title fill whatever width the icon leaves.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            this.titleView = new TextView(getContext());
            this.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.titleView.setTypeface(ResourceManager.getFontMedium());
            this.titleView.setTextSize(0, ResourceManager.getFontSize(0));
            this.titleView.setTextColor(ResourceManager.getColor(6));
            this.titleView.setLayoutParams(titleParams);
            addView(this.contentRow);
            addView(this.keywordRow);
            this.contentRow.addView(this.iconView);
            this.contentRow.addView(this.titleView);
        }

        protected void setItem(int position, MenuManager.SearchItem item) {
            MainMenuItem menuItem = item.item;
            boolean isSearch = item.isSearch;
            ArrayList<String> arrKey = item.keywords;
            this.titleView.setText(menuItem.m_strScreenName);
            // Recycled cells may still hold a previous row's keywords and icon, so both are reset
            // before the item is applied.
            this.keywordRow.removeAllViews();
            this.keywordRow.setVisibility(View.GONE);
            this.iconView.setVisibility(View.GONE);
            // The first row gets top padding 26 instead of 14; every other row uses 14.
            if (position == 0) {
                setPadding(Util.getX(20), Util.getY(26), Util.getX(20), Util.getY(14));
            } else {
                setPadding(Util.getX(20), Util.getY(14), Util.getX(20), Util.getY(14));
            }
            // The icon, highlight and keywords appear only for search results; other rows show the
            // plain title.
            if (isSearch) {
                this.iconView.setVisibility(View.VISIBLE);
                MenuSearchView.this.highlightMatch(this.titleView, menuItem.m_strScreenName, MenuSearchView.this.m_strSearchName);
                if (arrKey != null) {
                    this.keywordRow.setVisibility(View.VISIBLE);
                    layoutKeywords(arrKey);
                }
            }
        }

        // Adds keyword labels to the row as long as they fit in the container width
        private void layoutKeywords(ArrayList<String> arrKey) {
            // Container width minus the 20-unit left and right cell padding.
            int nWidth = MenuSearchView.this.searchContainer.getWidthVal() - (Util.getX(20) * 2);
            int nSumWidth = 0;
            for (String item : arrKey) {
                TextView keywordView = new TextView(getContext());
                keywordView.setText(item);
                keywordView.setSingleLine(true);
                keywordView.setGravity(Gravity.CENTER);
                keywordView.setTypeface(ResourceManager.getFontMedium());
                keywordView.setTextSize(0, ResourceManager.getFontSize(-2));
                keywordView.setTextColor(ResourceManager.getColor(7));
                keywordView.setPadding(Util.getX(8), 0, Util.getX(8), 0);
                keywordView.setBackgroundDrawable(DrawUtil.getRoundRectBorder(0, ResourceManager.getColor(14), ResourceManager.getColor(14), 1));
                // The running total includes every keyword measured so far, plus the gaps added
                // below.
                nSumWidth += MenuSearchView.this.measureTextWidth(keywordView) + keywordView.getPaddingLeft() + keywordView.getPaddingRight();
                int margin = Util.getX(8);
                if (this.keywordRow.getChildCount() != 0) {
                    nSumWidth += margin;
                }
                // A keyword that does not fit is still counted in the total, so every later
                // keyword is skipped too. Example: width 300, keyword widths 120 each and margin 8
                // give totals of 120, 248 and 376, so only two are added.
                if (nWidth >= nSumWidth) {
                    // Fixed chip height; the left margin goes only on chips after the first.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, Util.getY(20));
                    if (this.keywordRow.getChildCount() != 0) {
                        params.leftMargin = margin;
                    }
                    params.topMargin = Util.getY(1);
                    this.keywordRow.addView(keywordView, params);
                    MenuSearchView.this.highlightMatch(keywordView, item, MenuSearchView.this.m_strSearchName);
                }
            }
        }
    }
}
