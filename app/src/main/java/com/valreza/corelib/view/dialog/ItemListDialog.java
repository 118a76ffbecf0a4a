/*
 * Single-choice list dialog built on MessageDialog2. The constructor builds a ListView with a
 * hidden footer indicator below it. setItems or setItemsFromData then fills the list through a new
 * ItemAdapter, and a row click reports the choice and dismisses the dialog. When the item count
 * exceeds cornerRadius, the list is capped to that many rows and the footer is shown.
 * ScrollIndicatorListener then makes the footer invisible while the last row is in view.
 */
package com.valreza.corelib.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.form.MsgBoxDialog;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.ixlevia.runtime.MessageDialog2;

import java.util.ArrayList;

public class ItemListDialog extends MessageDialog2 implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private ListView listView;
    /**
     * Package-private so the scroll listeners can toggle it; it starts GONE.
     */
    LinearLayout footer;
    /**
     * Read by each AdapterView when it is built; true hides the code column in every row.
     */
    boolean hideCodeColumn = true;

    /**
     * Stays null until setOnItemSelectedListener is called.
     */
    ItemSelectListener listener;
    private ArrayList<ListItem> items;


    public ItemListDialog(Context context) {
        super(context);
        // The dialog width is the design value 278 passed through Util.calcMainResize.
        dialogWidth = Util.calcMainResize(278, 1);
        // Besides the corner value, 8 is also the row limit in setItems: with 12 items and a
        // titleHeight of 40, the list is capped at 8 * 40 = 320 px.
        cornerRadius = 8;
        setButtonVisible(true);
        setCanceledOnTouchOutside(true);
        // Must run in the constructor, because both setItems methods dereference listView and
        // footer.
        initLayoutWithBackground(context);
    }

    public void setItemsFromData(ArrayList<ItemData> itemDatas) {
        // A null input leaves the current list and adapter untouched.
        if (itemDatas == null) {
            return;
        }
        // The current adapter holds this same list, so clearing it also empties the list that
        // adapter shows; with an empty input no new adapter replaces it.
        if (items != null) {
            items.clear();
            items = null;
        }
        items = new ArrayList();
        // Order is kept, so the selectedIndex reported on a click equals the index in itemDatas.
        for (int i = 0; i < itemDatas.size(); i++) {
            ItemData data = itemDatas.get(i);
            ListItem item = new ListItem(data.getCode(), data.getName());
            items.add(item);
        }

        if (items.size() > 0) {
            // Uses the same rule as setItems: only lists longer than cornerRadius get the fixed
            // height and the visible footer.
            if (items.size() > cornerRadius) {
                listView.getLayoutParams().height = titleHeight * cornerRadius;
                footer.setVisibility(View.VISIBLE);
            }
            // Each call installs a fresh adapter over the newly built list.
            ItemAdapter adapter = new ItemAdapter(this, items);
            listView.setAdapter(adapter);
        }
    }

    public void setItems(ArrayList<ListItem> items) {
        if (items == null) {
            return;
        }
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        // Copies the caller's list, so later adds or removes by the caller don't reach the
        // adapter; the ListItem objects themselves are shared.
        this.items = new ArrayList(items);

        // An empty list installs no adapter.
        if (this.items.size() > 0) {
            if (this.items.size() > cornerRadius) {
                listView.getLayoutParams().height = titleHeight * cornerRadius;
                footer.setVisibility(View.VISIBLE);
            }
            ItemAdapter adapter = new ItemAdapter(this, this.items);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Only positions the list; it doesn't call the ItemSelectListener, which is reached only by a
     * row click.
     */
    public void selectItem(int index) {
        listView.setSelection(index);
    }

    public void setOnItemSelectedListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    private void initLayoutWithBackground(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable single9 = ResourceManager.getSingleNineImage("");
        rootLayout.setBackgroundDrawable(single9);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        // A cache colour hint of 0 keeps the list transparent while scrolling, so the root
        // background shows through.
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        // No dividers are drawn; rows are told apart only by their alternating backgrounds.
        listView.setDividerHeight(0);
        // Toggles the footer as the user scrolls, so the indicator is visible while more rows lie
        // below.
        listView.setOnScrollListener(new ScrollIndicatorListener(this));
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(Color.TRANSPARENT);
        ImageView imgview = new ImageView(context);
        Drawable resImage = ResourceManager.getImage(MsgBoxDialog.decodeString(""));
        imgview.setImageDrawable(resImage);
        imgview.setScaleType(ImageView.ScaleType.CENTER);
        footer.addView(imgview, new ViewGroup.LayoutParams(Util.calcMainResize(22, 1), Util
                .calcMainResize(12, 0)));
        // With weight 1, the list takes the height left over after the fixed-height footer below
        // it.
        contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        contentLayout.addView(footer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, Util
                .calcMainResize(14, 0)));
        // Hidden until setItems caps the list; after that the scroll listener switches it between
        // VISIBLE and INVISIBLE.
        footer.setVisibility(View.GONE);
        rootLayout.addView(contentLayout);
        // The content gets side and bottom margins but none at the top.
        int marginForRound = Util.calcMainResize(4, 1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginForRound, 0, marginForRound, marginForRound);
        setContentView(rootLayout, params);
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
    }

    private void initLayout(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new ScrollIndicatorFallbackListener(this));
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(Color.TRANSPARENT);
        ImageView imgview = new ImageView(context);
        Drawable resImage = ResourceManager.getImage(ELEMENTS.decodeString(""));
        imgview.setImageDrawable(resImage);
        imgview.setScaleType(ImageView.ScaleType.CENTER);
        footer.addView(imgview, new ViewGroup.LayoutParams(Util.calcMainResize(22, 1), Util
                .calcMainResize(12, 0)));
        contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        contentLayout.addView(footer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, Util
                .calcMainResize(14, 0)));
        footer.setVisibility(View.GONE);
        rootLayout.addView(contentLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(rootLayout, params);
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        buildGradientLayout();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        buildGradientLayout();
    }

    private void buildGradientLayout() {

    }

}
