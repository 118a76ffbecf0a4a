/*
 * Shows a horizontal RecyclerView of text items, each of which can carry a delete image. Items are
 * LCCTextListItem entries in the adapter's __items. addItem and setItem measure the title with an
 * offscreen prototype label to fix the item's width, and take its height from itemHeight. The
 * adapter sizes and vertically centres each cell from that stored size. Each LCCTextListCell then
 * applies the owning list's colours, padding, font and images. A tap on the delete area removes
 * the item and fires an event, a tap elsewhere fires an event carrying the index and info, and
 * both send an analytics event when gaData is set. Style setters update fields and call
 * notifyDataSetChanged, which rebinds cells but does not re-measure stored sizes.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.component.ButtonAreaListener;
import com.valreza.corelib.component.LCCDelButtonLabel;
import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.LayoutBounds;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.net.session.lite.SessionLiteReceiver;
import com.valreza.corelib.shared.swipe.SwipeHelper;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.lcmctl.HiddenToScript;

import java.lang.ref.WeakReference;

public class LCCTextHorzListView extends LCCHorzListView
{
    protected int itemTextColor;
    protected int itemBackColor;
    protected int itemFontSize;
    protected int itemHeight;
    /**
     * Used as a style holder: its margins become cell padding, and its gravity value is the third
     * argument to LCCUtil.setBackground (set through ctl_set_itemCornerRadius).
     */
    protected LayoutBounds itemStyle;
    /**
     * Never shown on screen; it is a prototype styled like the cells and used only to measure
     * title widths.
     */
    protected LCCDelButtonLabel itemLabel;
    /**
     * dimmedImage is created once, on the first setItemDelImageInfo call, and kept afterwards.
     */
    protected Bitmap dimmedImage, delImage;
    /**
     * Raw unscaled values, scaled with calcX wherever they are used.
     */
    protected int delImageWidth, delImageHeight;

    // 리스트 셀에서 사용할 데이터
    class LCCTextListItem extends RowData
    {
        String title;
        /**
         * Measured pixel width and scaled height, fixed when the item is added or set.
         */
        Point size;
        /**
         * Opaque string passed back unchanged in tap and delete events.
         */
        String info;
    }

    // 리스트뷰의 목록을 표시할 뷰 어댑터
    class LCCTextHorzListAdapter extends LCCHorzListAdapter
    {
        public LCCTextHorzListAdapter(LCCBaseListView baseListView, DragStartListener dragStartListener)
        {
            super(baseListView, dragStartListener);
        }

        // ListCell 생성
        @Override
        public LCCBaseListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            LCCTextListCell cell = new LCCTextListCell(viewGroup.getContext());
            // Starts at 0x0; onBindViewHolder sets the real size on each bind.
            ViewGroup.MarginLayoutParams lpParams = new ViewGroup.MarginLayoutParams(0, 0);
            cell.setLayoutParams(lpParams);
            return new LCCBaseListViewHolder(cell);
        }

        // 데이터 연결
        @Override
        public void onBindViewHolder(LCCBaseListViewHolder holder, int position)
        {
            LCCTextListItem item = (LCCTextListItem) __items.get(position);
            LCCTextListCell lcCell = (LCCTextListCell) holder.itemView;
            ViewGroup.MarginLayoutParams lpParams = (ViewGroup.MarginLayoutParams) lcCell.getLayoutParams();
            // Centres the cell vertically. For example, a recycler height of 100 and an item
            // height of 60 give a top margin of 20. This needs an explicit recycler height and a
            // live list reference.
            lpParams.topMargin = (__weakBaseListView.get().recyclerView.getLayoutParams().height - item.size.y) / 2;
            lpParams.width = item.size.x;
            lpParams.height = item.size.y;
            // Spacing goes only between items. Both branches assign the margin because recycled
            // cells would otherwise keep a stale one.
            if(position != 0)
                lpParams.leftMargin = LCCUtil.calcX(itemSpace);
            else
                lpParams.leftMargin = 0;
            lcCell.setData(__items.get(position), __weakBaseListView.get(), __ctrlMngr.get());
        }
    }

    class LCCTextListCell extends LCCListCell implements ButtonAreaListener
    {
        LCCDelButtonLabel delButton;

        public LCCTextListCell(Context context)
        {
            super(context);

            // 버튼 삭제 라벨 추가
            FixedLayout.LayoutParams delLp = new FixedLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            delButton = new LCCDelButtonLabel(context);
            delButton.setLayoutParams(delLp);
            delButton.setGravity(Gravity.CENTER_VERTICAL);
            delButton.setDelegate(this);
            this.addView(delButton);
        }

        /**
         * Each bind first detaches the previous row's back-reference so that row no longer points
         * at a recycled cell. It then copies the stored size and recomputes padding. A
         * non-negative itemStyle gravity is used directly for the background; a negative one falls
         * back to half of bottom minus left margin, e.g. 30 and 10 give 10.
         */
        @Override
        public void setData(RowData data, LCCBaseListView weakBaseListView, ControlManager ctrlMngr)
        {
            __weakBaseListView = new WeakReference<>(weakBaseListView);
            LCCTextHorzListView textHorzListView = (LCCTextHorzListView)__weakBaseListView.get();

            if(__data != null) __data.__weakCell = null;
            __data = data;
            __data.setListCell(this);

            // 레이아웃 지정
            delButton.getLayoutParams().width = ((LCCTextListItem) __data).size.x;
            delButton.getLayoutParams().height = ((LCCTextListItem) __data).size.y;
            // Right padding reserves room for the delete image: calcX(width + height) is added,
            // e.g. calcX(40) for a 20x20 image. Nothing is added when delImage is null.
            delButton.setPadding(textHorzListView.itemStyle.getScaledMarginTop(),
                                    0,
                                    textHorzListView.itemStyle.getScaledMarginRight() +
                                    (delImage != null ? LCCUtil.calcX(delImageWidth + delImageHeight) : 0),
                                    0);

            // 값 설정
            if(itemStyle.getScaledGravity() >= 0)
                LCCUtil.setBackground(delButton, itemBackColor, itemStyle.getScaledGravity());
            else
                LCCUtil.setBackground(delButton, itemBackColor, (textHorzListView.itemStyle.getScaledMarginBottom() - textHorzListView.itemStyle.getScaledMarginLeft()) / 2);

            delButton.setTextColor(itemTextColor);
            // The font size is resolved from itemFontSize on every bind, so ctl_set_itemFontSize
            // reaches existing cells.
            delButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ResourceManager.getFontSize(itemFontSize));
            delButton.setDimmedImage(dimmedImage);
            delButton.setDelImage(delImage, LCCUtil.calcX(delImageWidth), LCCUtil.calcX(delImageHeight));
            delButton.setText(((LCCTextListItem) __data).title);

            // Needed because the layout params were changed in place after the view was attached.
            delButton.requestLayout();
        }

        /**
         * Only the delete and whole-area taps act; the head and tail areas are ignored.
         */
        @Override
        public void headButtonAreaClicked(View selView) {}

        @Override
        public void tailButtonAreaClicked(View selView) {}

        /**
         * delItem removes the row and fires the delete event. __data still holds the removed item,
         * so its title is available for the analytics label.
         */
        @Override
        public void deleteButtonAreaClicked(View selView)
        {
            ((LCCTextHorzListView) __weakBaseListView.get()).delItem((LCCTextListItem) __data);
            sendGaEvent(SessionLiteReceiver.decryptString(""), (LCCTextListItem) __data);
        }

        @Override
        public void wholeAreaClicked(View selView)
        {
            // The index comes from indexOf at tap time, so it is -1 if the item is no longer in
            // the list.
            __weakBaseListView.get().fireEvent(
                    OrderSettingItemList.decryptString(""),
                    SessionLiteReceiver.decryptString(""),
                    String.format(OrderSettingItemList.decryptString(""), __weakBaseListView.get().__dataAdapter.__items.indexOf(__data), ((LCCTextListItem) __data).info));
            sendGaEvent(SessionLiteReceiver.decryptString(""), (LCCTextListItem) __data);
        }

        /**
         * Sends only when the list's __gaData is non-empty and the item has a title. The label
         * combines title, gaData and action, and the screen name comes from the form.
         */
        private void sendGaEvent(String actionStr, LCCTextListItem listItem)
        {
            // 이벤트 전송
            if ((__weakBaseListView.get().__gaData != null && !"".equals(__weakBaseListView.get().__gaData)) && listItem.title != null) {
                String label = String.format(OrderSettingItemList.decryptString(""),
                        listItem.title,
                        __weakBaseListView.get().__gaData,
                        actionStr);
                CtlCommon.ctlGAEvent(__weakBaseListView.get().__baseForm.get().getScreenName(), SessionLiteReceiver.decryptString(""), label,
                        __weakBaseListView.get().__controlName);
            }
        }
    }

    public LCCTextHorzListView(Context aContext)
    {
        super(aContext);
    }

    // 뷰 초기화 작업
    @Override
    public void initVariables()
    {
        super.initVariables();

        itemLabel = new LCCDelButtonLabel(__context);
        itemLabel.setLayoutParams(new FixedLayout.LayoutParams(0, 0));
        // Size 0 matches the default itemFontSize, so measured widths agree with bound cells until
        // ctl_set_itemFontSize changes both.
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ResourceManager.getFontSize(0));
        itemLabel.setPadding(LCCUtil.calcX(5), LCCUtil.calcY(5), LCCUtil.calcX(5), LCCUtil.calcY(5));

        itemTextColor = Util.makeColor("");
        itemBackColor = Util.makeColor("");
        itemFontSize = 0;
        // Stays at -1 until ctl_set_itemHeight; it is scaled with calcY each time an item is added
        // or set.
        itemHeight = -1;
        dimmedImage = null;
        delImage = null;
        delImageWidth = 0;
        delImageHeight = 0;
        itemStyle = new LayoutBounds();
    }

    // 컨트롤 내부 구성요소 생성하는 추상메서드
    @Override
    public boolean createView()
    {
        recyclerView = new LCRecyclerView(__context);
        __view = recyclerView;
        // This control is passed twice: as the owning list and as the DragStartListener.
        __dataAdapter = new LCCTextHorzListAdapter(this, this);

        recyclerView.setAdapter(__dataAdapter);

        // 가로 설정 지정
        LinearLayoutManager lm = new LinearLayoutManager(__context);
        lm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(lm);

        return true;
    }

    @Override
    public void afterCreateView()
    {
        super.afterCreateView();

        // Applied after creation. Gravity 2 is non-negative, so setData uses it directly for the
        // background.
        itemStyle.setMargins(5, 5, 5, 5);
        itemStyle.setGravity(2);
    }

    /**
     * Affects bound padding at once. Item widths measured earlier keep the old padding.
     */
    public void setItemPadding(int top, int right)
    {
        itemStyle.setMargins(0, top, right, 0);
        itemLabel.setPadding(itemStyle.getScaledMarginTop(),
                                0,
                                itemStyle.getScaledMarginRight() +
                                (delImage != null ? LCCUtil.calcX(delImageWidth + delImageHeight) : 0),
                                0);
        __dataAdapter.notifyDataSetChanged();
    }

    public void ctl_set_itemTextColor(String value)
    {
        itemTextColor = Util.makeColor(value);
        __dataAdapter.notifyDataSetChanged();
    }

    public void ctl_set_itemBackColor(String value)
    {
        itemBackColor = Util.makeColor(value);
        __dataAdapter.notifyDataSetChanged();
    }

    /**
     * A negative value makes setData use the margin-derived background value instead.
     */
    public void ctl_set_itemCornerRadius(int value)
    {
        itemStyle.setGravity(value);
        __dataAdapter.notifyDataSetChanged();
    }

    public void ctl_set_itemFontSize(int value)
    {
        itemFontSize = value;
        // The prototype gets the new font too, so items added later are measured at the displayed
        // size.
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ResourceManager.getFontSize(itemFontSize));
        __dataAdapter.notifyDataSetChanged();
    }

    public void ctl_set_itemHeight(int value)
    {
        // Only items added or set afterwards get this height; existing ones keep their stored size
        // and are just rebound.
        itemHeight = value;
        __dataAdapter.notifyDataSetChanged();
    }

    @Override
    public int ctl_get_itemCount()
    {
        return __dataAdapter.__items.size();
    }

    public void addItem(String title, String info)
    {
        // Null, empty or whitespace-only titles are ignored and nothing is added.
        if(title == null || title.trim().length() == 0)
            return;

        LCCTextListItem item = new LCCTextListItem();
        item.title = title;
        item.info = info;
        itemLabel.setText(title);
        // measure(0, 0) passes UNSPECIFIED specs, so the width is the label's natural width for
        // this title, padding included.
        itemLabel.measure(0, 0);
        item.size = new Point();
        item.size.set(itemLabel.getMeasuredWidth(), LCCUtil.calcY(itemHeight));
        __dataAdapter.__items.add(item);
        __dataAdapter.notifyDataSetChanged();
    }

    public void setItem(int index, String title, String info)
    {
        // Indexes at or past the end are ignored.
        if(__dataAdapter.__items.size() <= index)
            return;
        if(title == null || title.trim().length() == 0)
            return;

        // The existing item is updated in place and re-measured just as addItem does.
        LCCTextListItem item = (LCCTextListItem)__dataAdapter.__items.get(index);
        item.title = title;
        item.info = info;
        itemLabel.setText(title);
        itemLabel.measure(0, 0);
        item.size = new Point();
        item.size.set(itemLabel.getMeasuredWidth(), LCCUtil.calcY(itemHeight));
        __dataAdapter.notifyDataSetChanged();
    }

    public String getTitle(int index)
    {
        // Returns null for an index at or past the end, as getInfo does.
        if(__dataAdapter.__items.size() <= index)
            return null;

        return ((LCCTextListItem)__dataAdapter.__items.get(index)).title;
    }

    public String getInfo(int index)
    {
        if(__dataAdapter.__items.size() <= index)
            return null;

        return ((LCCTextListItem)__dataAdapter.__items.get(index)).info;
    }

    public void delItem(int index)
    {
        if(__dataAdapter.__items.size() <= index)
            return;

        // Goes through the item overload, so removal by index fires the same delete event.
        delItem((LCCTextListItem)__dataAdapter.__items.get(index));
    }

    public void delAllItems()
    {
        // Clears everything without firing per-item delete events.
        __dataAdapter.__items.clear();
        __dataAdapter.notifyDataSetChanged();
    }

    public void setItemDelImageInfo(String filename, int width, int height)
    {
        // The dimmed image is built from white at the first call's width and reused on later
        // calls. The delete image is reloaded on every call.
        if(dimmedImage == null)
            dimmedImage = LCCUtil.getImage(Color.WHITE, width);

        delImage = LCCUtil.getImage(__context, filename, width);
        delImageWidth = width;
        delImageHeight = height;
        itemLabel.setDelImage(delImage, LCCUtil.calcX(delImageWidth), LCCUtil.calcX(delImageHeight));
        itemLabel.setPadding(itemStyle.getScaledMarginTop(),
                                itemStyle.getScaledMarginLeft(),
                                itemStyle.getScaledMarginRight() +
                                (delImage != null ? LCCUtil.calcX(delImageWidth + delImageHeight) : 0),
                                itemStyle.getScaledMarginBottom());
        __dataAdapter.notifyDataSetChanged();
    }

    // 리스트 아이템을 삭제함
    @HiddenToScript
    public void delItem(LCCTextListItem item)
    {
        // The item is looked up by indexOf; if it is not found, nothing is removed and no event
        // fires.
        int itemIndex = __dataAdapter.__items.indexOf(item);
        if(itemIndex < 0)
            return;

        // Removed before the event fires, so handlers see the shortened list. The event still
        // carries the old index and the item's info.
        __dataAdapter.__items.remove(itemIndex);
        fireEvent(
                SwipeHelper.getSwipeItems(""),
                API9.decodeXorString(""),
                String.format(SwipeHelper.getSwipeItems(""), itemIndex, item.info));
        __dataAdapter.notifyDataSetChanged();
    }
}
