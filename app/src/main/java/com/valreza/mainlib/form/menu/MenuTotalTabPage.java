/*
 * Builds a vertical page that pairs a tab strip with a ViewPager2, where each page shows the
 * sub-items of one filtered menu item. setItem filters the items and gives that one list to both
 * the tab and the adapter. Tab clicks and page swipes both go through selectPage, so the tab and
 * the pager end on the same position. The pager sits inside NestedScrollableHost, which watches
 * touches and decides whether an enclosing ViewPager2 may take over a gesture. The adapter keeps
 * one content view per position and moves it into whichever holder binds that position.
 */
package com.valreza.mainlib.form.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.form.MenuTotalView;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuTotalTabPage extends LinearLayout {
    private final static int DEFAULT_HEIGHT = 48;
    private static final int SHADOW_SIZE = 10;
    private MenuTotalTab tab;
    private View divider;
    public Adapter_ mAdapter;
    public ViewPager2 mPager;

    public MenuTotalTabPage(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        tab = new MenuTotalTab(getContext());
        tab.setVisibleLine(false);
        tab.setVisibleSelector(false);
        tab.setVisibleDivider(true);
        tab.setTabFontStyle(MenuUI.SecondTab.font[0], MenuUI.SecondTab.font[1]);
        tab.setTabFontSize(MenuUI.SecondTab.fontSize[0], MenuUI.SecondTab.fontSize[1]);
        tab.setTabTextColor(MenuUI.SecondTab.color[0], MenuUI.SecondTab.color[1]);
        tab.setTabPadding(0, 0, 0, 0);
        // Hidden until setItem receives a filtered list that is not empty.
        tab.setVisibility(View.GONE);
        addView(tab, new LinearLayout.LayoutParams(-1, Util.getY(MenuUI.SecondTab.height)));

        FrameLayout frameLayout = new FrameLayout(getContext());
        // A height of 0 with weight 1 gives this frame all the height left below the tab.
        addView(frameLayout, new LayoutParams(-1, 0, 1f));

        NestedScrollableHost scrollView = new NestedScrollableHost(getContext());
        frameLayout.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));

        mAdapter = new Adapter_();
        mPager = new ViewPager2(getContext());
        mPager.setAdapter(mAdapter);
        scrollView.addView(mPager, new FrameLayout.LayoutParams(-1, -1));

        // Added after the scroll host, so this shadow strip is drawn on top of the pager at the
        // top edge of the frame.
        divider = new View(getContext());
        divider.setBackgroundDrawable(DrawUtil.getShadowDrawable(1, SHADOW_SIZE, 0, ResourceManager.getColor(651)));
        frameLayout.addView(divider, new FrameLayout.LayoutParams(-1, Util.getY(SHADOW_SIZE)));

        tab.setOnTabCallBack(new MenuTotalTab.OnTabCallBack() {
            @Override
            public void OnTabClick(int position) {
                selectPage(position);
            }

            @Override
            public void OnTabChange(int position) {

            }
        });

        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }
        });
    }

    public void setItem(ArrayList<MainMenuItem> items) {
        ArrayList<MainMenuItem> nItems = MenuTotalView.getFilterItems(items);
        // With an empty filtered list the tab keeps its earlier items and visibility, while the
        // adapter still gets the empty list.
        if (nItems.size() != 0) {
            tab.setItems(nItems);
            tab.setVisibility(View.VISIBLE);
        }
        // The adapter holds the filtered list, the same one the tab shows.
        mAdapter.datas = nItems;
        mAdapter.notifyDataSetChanged();
        // Every call goes back to the first page.
        selectPage(0);
    }

    private void selectPage(int position) {
        tab.selectTab(position);
        mPager.setCurrentItem(position);
    }

    /* 페이지  페이지 아답터 */
    public class Adapter_ extends RecyclerView.Adapter<Holder_> {
        public ArrayList<MainMenuItem> datas = new ArrayList<>();
        /**
         * Cache keyed by adapter position; the grid for a position is built only on its first
         * bind, from the item at that index.
         */
        public HashMap<Integer, MenuTotalContentView> mPages = new HashMap<>();

        @Override
        public Holder_ onCreateViewHolder(ViewGroup viewGroup, int i) {
            FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));

            return new Holder_(frameLayout);
        }

        @Override
        public void onBindViewHolder(Holder_ holder, int i) {
            FrameLayout frameLayout = (FrameLayout) holder.itemView;
            // A recycled holder may still hold the grid of another position, so it is emptied
            // before the cached or new grid is added.
            frameLayout.removeAllViews();
            MainMenuItem item = datas.get(i);

            MenuTotalContentView grid;
            if (mPages.containsKey(i)) {
                grid = mPages.get(i);
            } else {
                grid = new MenuTotalContentView(frameLayout.getContext());
                grid.setItem(item.getSubMenuItem());
                mPages.put(i, grid);
            }

            // A cached grid can still be attached to the holder that showed it before; a view may
            // have only one parent, so adding it again without detaching would throw.
            if (grid.getParent() != null) {
                ((ViewGroup) grid.getParent()).removeView(grid);
            }

            frameLayout.addView(grid, -1, -1);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    class Holder_ extends RecyclerView.ViewHolder {

        Holder_(View view) {
            super(view);
        }
    }

    public class NestedScrollableHost extends FrameLayout {
        private int touchSlop = 0;
        private float downX = 0.0F;
        private float downY = 0.0F;

        public NestedScrollableHost(Context context) {
            super(context);
            this.initTouchSlop();
        }

        /**
         * Walks up from this host's own parent and returns null when no ViewPager2 encloses it.
         */
        private ViewPager2 findPagerParent() {
            ViewParent parent = this.getParent();
            while (parent != null && !(parent instanceof ViewPager2)) {
                parent = parent.getParent();
            }
            return (ViewPager2) parent;
        }

        private View getChildView() {
            return this.getChildCount() > 0 ? this.getChildAt(0) : null;
        }

        private void initTouchSlop() {
            this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        }

        private boolean canScroll(int orientation, Float delta) {
            // The direction is the sign of -delta: a delta of -1 checks direction 1 (forward), a
            // delta of 1 checks -1 (back), and a delta of 0 gives 0.
            int direction = (int) Math.signum(-delta);
            View child = getChildView();
            if (child == null) {
                return false;
            }
            if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                return child.canScrollHorizontally(direction);
            } else if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
                return child.canScrollVertically(direction);
            } else {
                return false;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            // handleTouch only changes what the parents may intercept; the host's own answer is
            // left to the superclass.
            this.handleTouch(e);
            return super.onInterceptTouchEvent(e);
        }

        // Decides whether the enclosing ViewPager2 may intercept the current gesture
        private void handleTouch(MotionEvent e) {
            ViewPager2 pagerParent = this.findPagerParent();
            if (pagerParent == null) {
                return;
            }
            int viewPagerScrollOrientation = pagerParent.getOrientation();
            // Both directions are tested; if the child cannot scroll either way, the outer pager's
            // normal interception is left alone.
            boolean canScroll = canScroll(viewPagerScrollOrientation, -1f);
            canScroll = canScroll || canScroll(viewPagerScrollOrientation, 1f);
            if (!canScroll) {
                return;
            }
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = e.getX();
                this.downY = e.getY();
                // On down, stops the parents from intercepting, so the child gets the first chance
                // at the gesture.
                this.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = e.getX() - this.downX;
                float dy = e.getY() - this.downY;
                boolean isVpHorizontal = viewPagerScrollOrientation == ViewPager2.ORIENTATION_HORIZONTAL;
                // Halving the movement along the pager's axis means that, for a horizontal pager,
                // a drag counts as horizontal only when |dx| is more than twice |dy|. Example:
                // dx=20 and dy=15 give scaledDx=10 and scaledDy=15, so the drag counts as
                // vertical.
                float scaledDx = Math.abs(dx) * (isVpHorizontal ? 0.5F : 1.0F);
                float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1.0F : 0.5F);
                float touchSlop = (float) this.touchSlop;
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // A drag across the outer pager's axis (scaledDy larger for a horizontal
                    // pager) lets the parents intercept again. A drag along the axis keeps them
                    // blocked only while the child can still scroll that way.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // The raw signed delta picks the direction. For example, dx=+30 (finger
                        // moving right) checks direction -1, which is whether the child can still
                        // scroll back.
                        canScroll = canScroll(viewPagerScrollOrientation, isVpHorizontal ? dx : dy);
                        this.getParent().requestDisallowInterceptTouchEvent(canScroll);
                    }
                }
            }

        }
    }
}
