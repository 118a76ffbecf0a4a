/*
 * Builds a tabbed menu screen inside a form: on an init event it creates a vertical layout with a
 * MenuTotalTab strip above a ViewPager2. The pager shows one MenuTotalTabPage per visible main
 * menu item. Tab clicks and page swipes both route through selectPage, so the strip and the pager
 * stay on the same index. fireEvent sends form events to layout creation, a preference write, menu
 * closing, app exit, or a refresh that walks every cached page and content view. initLayout must
 * run before onThemeChanged or the refresh event, because it creates the tab and adapter they use.
 */
package com.valreza.mainlib.form;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.corelib.control.CtlContainer;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.form.menu.MenuTotalContentView;
import com.valreza.mainlib.form.menu.MenuTotalTab;
import com.valreza.mainlib.form.menu.MenuTotalTabPage;
import com.valreza.mainlib.form.menu.MenuUI;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.ixlevia.main.XorTextDecoder;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuTotalView extends FormManager {

    private static final String EMPTY_TEXT = "";
    /**
     * Width taken from this form's layout in initLayout; being static, it holds the value from the
     * most recently initialised instance.
     */
    public static int sMenuWidth;
    private LinearLayout container;
    private MenuTotalTab tab;
    private ViewPager2 viewPager;
    private Adapter_ adapter;
    /**
     * The same list backs both the tab strip and the pager adapter, so tab i and page i describe
     * the same item.
     */
    private ArrayList<MainMenuItem> items;
    /**
     * Activity passed to the constructor, used to build every view in initLayout.
     */
    private Context context;

    public MenuTotalView(Activity activity, FormManager parent, TBXML xml) {
        super(activity, parent, xml);
        context = activity;
    }


    @Override
    public void fireEvent(String objectName, String eventType, String columnName, String data) {
        // The base form handles the event first; the branches below only add behaviour on top of
        // it.
        super.fireEvent(objectName, eventType, columnName, data);
        // Object and event names are compared against decoded string constants; only the first
        // matching object branch runs.
        if (objectName.equals(XorTextDecoder.decode(""))) {
            if (eventType.equals(RecognizeManager.getStorageDirectory(""))) {
                initLayout();
            } else if (eventType.equals(XorTextDecoder.decode(""))) {
                releseLayout();
            } else if (eventType.equals(RecognizeManager.getStorageDirectory(""))) {
                // The event data is searched for substrings, so one payload can request closing
                // the menu or refreshing the pages, and closing wins when both match.
                if (data.contains(XorTextDecoder.decode(""))) {
                    DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
                } else if (data.contains(RecognizeManager.getStorageDirectory(""))) {
                    // Walks the two cached levels: tab pages keyed by position, then each page's
                    // content views keyed by position; null entries are skipped.
                    for (int keys : adapter.mPages.keySet()) {
                        MenuTotalTabPage page = adapter.mPages.get(keys);
                        if (page == null) continue;
                        for (final int contents : page.mAdapter.mPages.keySet()) {
                            MenuTotalContentView contentView = page.mAdapter.mPages.get(contents);
                            if (contentView == null) continue;

                            // Posting puts the refresh on the content view's message queue, so it
                            // runs on the UI thread after work already queued there.
                            contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (contentView != null && contentView.mRightAdapter != null) {
                                        contentView.mRightAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    }
                }
            }


        } else if (objectName.equals(XorTextDecoder.decode(""))) {
            if (eventType.equals("")) {
                DWSmartBaseActivity.getInstance().getBaseView().closeMenu();
            }
        } else if (objectName.equals(RecognizeManager.getStorageDirectory(""))) {
            if (eventType.equals("")) {
                DWSmartBaseActivity.getInstance().exitApplication(true);
            }
        }


    }

    public void initLayout() {
        // MenuUI.init must come first because the tab's fonts, colours, sizes, padding and height
        // below are read from MenuUI.Tab.
        MenuUI.init(context);
        items = getScreenMenuItems();
        CtlContainer actContainer = (CtlContainer) getControlObject("");
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        actContainer.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        sMenuWidth = getLayout().getWidthVal();
        tab = new MenuTotalTab(context);
        tab.setVisibleLine(false);
        tab.setVisibleSelector(false);
        // Style setters must run before setItems, because MenuTotalTab reads them only while it
        // builds each tab view.
        tab.setTabFontStyle(MenuUI.Tab.font[0], MenuUI.Tab.font[1]);
        tab.setTabFontSize(MenuUI.Tab.fontSize[0], MenuUI.Tab.fontSize[1]);
        tab.setTabTextColor(MenuUI.Tab.color[0], MenuUI.Tab.color[1]);
        tab.setTabIconPos(MenuUI.Tab.img_pos);
        tab.setTabIconSpace(MenuUI.Tab.img_gap);
        // Left and right padding are scaled with Util.getX, top and bottom with Util.getY.
        tab.setTabPadding(Util.getX(MenuUI.Tab.padding[0]), Util.getY(MenuUI.Tab.padding[1]), Util.getX(MenuUI.Tab.padding[2]), Util.getY(MenuUI.Tab.padding[3]));
        tab.setItems(items);
        // The strip gets a fixed scaled height; the pager below has height 0 and weight 1, so it
        // fills the remaining vertical space.
        container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getY(MenuUI.Tab.height)));

        adapter = new Adapter_();
        adapter.datas = items;
        viewPager = new ViewPager2(context);
        viewPager.setAdapter(adapter);
        container.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        tab.setOnTabCallBack(new MenuTotalTab.OnTabCallBack() {
            @Override
            public void OnTabClick(int index) {
                // A click has already selected the tab inside MenuTotalTab; selectPage selects it
                // again and moves the pager to match.
                selectPage(index);
            }

            @Override
            public void OnTabChange(int index) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A swipe updates the tab strip; setCurrentItem is then called with the page
                // already shown.
                selectPage(position);
            }
        });

        // Selects the starting tab from MenuUI.tab_index before layout, when button positions are
        // not yet measured.
        selectPage(MenuUI.tab_index);
        // After the first layout pass the selection is applied again with measured views, and the
        // listener removes itself so this happens only once.
        tab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                selectPage(MenuUI.tab_index);
                tab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Single point that keeps the strip and the pager in step; both callbacks above lead here.
     */
    private void selectPage(int index) {
        tab.selectTab(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * Pager adapter that wraps each page in an empty FrameLayout holder and caches the
     * MenuTotalTabPage for each position in mPages. A page keeps its state when the pager recycles
     * holders, and fireEvent reads mPages to refresh content.
     */
    private class Adapter_ extends RecyclerView.Adapter<Adapter_.Holder_> {
        public ArrayList<MainMenuItem> datas = new ArrayList<>();
        public HashMap<Integer, MenuTotalTabPage> mPages = new HashMap<>();

        @NonNull
        @Override
        public Holder_ onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Holders are blank frames and the real page is attached on bind; ViewPager2 requires
            // pages that fill the pager, hence MATCH_PARENT.
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(params);
            return new Holder_(frameLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder_ holder, int position) {
            FrameLayout frameLayout = (FrameLayout) holder.itemView;
            // Clears whatever page this recycled holder showed before.
            frameLayout.removeAllViews();
            MainMenuItem item = datas.get(position);
            MenuTotalTabPage menuTotalTabPage;
            // Example: binding position 2 twice builds a page on the first bind and reuses the
            // cached one on the second.
            if (mPages.containsKey(position)) {
                menuTotalTabPage = mPages.get(position);
            } else {
                menuTotalTabPage = new MenuTotalTabPage(frameLayout.getContext());
                menuTotalTabPage.setItem(item.getSubMenuItem());
                mPages.put(position, menuTotalTabPage);

            }

            // A cached page may still sit in another holder's frame, and an Android view can have
            // only one parent, so it is detached before being added here.
            if (menuTotalTabPage.getParent() != null) {
                ((ViewGroup) menuTotalTabPage.getParent()).removeView(menuTotalTabPage);
            }
            frameLayout.addView(menuTotalTabPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class Holder_ extends RecyclerView.ViewHolder {

            Holder_(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Reads MenuManager's screen menu info in order. Only ArrayList entries are used: their screen
     * number is looked up as a MainMenuItem, and items with m_nScreenView of 0 are dropped.
     */
    private ArrayList<MainMenuItem> getScreenMenuItems() {
        ArrayList<MainMenuItem> item = new ArrayList<>();
        for (Object obj : MenuManager.getInstance().getScreenMenuInfo()) {

            if (obj instanceof ArrayList<?>) {
                ArrayList<String> screenMenuInfo = (ArrayList<String>) obj;
                String screenNo = screenMenuInfo.get(MenuManager.MENU_SCREEN_NO);
                MainMenuItem mainMenuItem = MenuManager.getInstance().getMainMenuItem(screenNo);
                if (mainMenuItem.m_nScreenView == 0) {
                    continue;
                }
                item.add(mainMenuItem);
            }
        }
        return item;
    }


    /**
     * Writes one string value into a private SharedPreferences file of the main activity; commit
     * writes synchronously before returning.
     */
    public void releseLayout() {
        Context context = Util.getMainActivity();
        String prefName = XorTextDecoder.decode("");
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RecognizeManager.getStorageDirectory(""), XorTextDecoder.decode(""));
        editor.commit();
    }

    /**
     * Returns a new list without items whose m_nScreenView is 0 or whose screen number is empty;
     * null input gives an empty list. Example: items with views 1, 0, 1, where the third has an
     * empty screen number, leave only the first.
     */
    public static ArrayList<MainMenuItem> getFilterItems(ArrayList<MainMenuItem> items) {
        ArrayList<MainMenuItem> filterItems = new ArrayList<>();
        if (items != null)
            for (MainMenuItem item : items) {
                if (item.m_nScreenView == 0 || Util.isEmptyString(item.m_strScreenNo))
                    continue;
                else
                    filterItems.add(item);
            }
        return filterItems;
    }

    /**
     * Relies on the tab and adapter built in initLayout; rebinding every page re-attaches the
     * cached pages.
     */
    @Override
    public void onThemeChanged() {

        super.onThemeChanged();
        tab.onThemeChanged();
        adapter.notifyDataSetChanged();
    }
}
