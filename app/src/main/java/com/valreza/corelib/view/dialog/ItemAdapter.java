/*
 * Backs ItemListDialog's ListView with one horizontal row per ListItem, showing a code column and
 * a name column. Rows are recycled, and each bound row gets its adapter position as its view id.
 * ItemClickListener reads that id to look the item back up. Row height comes from the dialog's
 * titleHeight, and the dialog's hideCodeColumn flag is read once, when a row is first built.
 */
package com.valreza.corelib.view.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;

class ItemAdapter extends BaseAdapter {
    final ItemListDialog dialog;
    /**
     * Can be null, which getCount reports as zero rows; getItem and getView index it directly.
     */
    private ArrayList<ListItem> items;

    /**
     * The list is kept by reference, not copied, so it is the same list object the dialog holds.
     */
    public ItemAdapter(ItemListDialog itemListDialog, ArrayList arrayList) {
        super();
        dialog = itemListDialog;
        items = arrayList;
    }

    @Override
    public int getCount() {
        ArrayList<ListItem> list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, matching the view id set in getView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterView viewGroup;
        // A recycled row is reused as is; only its id, background and texts are rebound below.
        if (convertView == null) {
            viewGroup = new AdapterView(parent.getContext());
        } else {
            viewGroup = (AdapterView) convertView;
        }
        ListItem item = items.get(position);
        // Must be set on every bind, because a recycled row can move to a new position and
        // ItemClickListener resolves the item from this id.
        viewGroup.setId(position);
        // Rows alternate by parity: even positions get colour value 0, which is fully transparent,
        // and odd positions get 14.
        if (position % 2 == 0) {
            viewGroup.setBackgroundColor(0);
        } else {
            viewGroup.setBackgroundColor(14);
        }
        viewGroup.codeView.setText(item.getCode());
        viewGroup.nameView.setText(item.getName());
        return viewGroup;
    }

    /*inner*/ public class AdapterView extends LinearLayout {
        final ItemAdapter adapter;
        private TextView codeView;
        private TextView nameView;
        /**
         * Created once per row and installed on the whole row, so a click anywhere in the row
         * selects it.
         */
        View.OnClickListener clickListener;

        public AdapterView(Context context) {
            super(context);
            adapter = ItemAdapter.this;
            clickListener = new ItemClickListener(this);
            setOnClickListener(clickListener);
            // 0 is LinearLayout.HORIZONTAL, so the code and name columns sit side by side.
            setOrientation(0);
            // -1 is MATCH_PARENT for the width; each row is exactly the dialog's titleHeight tall.
            setLayoutParams(new AbsListView.LayoutParams(-1, dialog.titleHeight));
            initViews(context);
        }

        public void initViews(Context context) {
            // The code column is only as wide as its text.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            codeView = new TextView(context);
            codeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager
                    .getFontSize(0));
            codeView.setTypeface(ResourceManager.getFont());
            codeView.setTextColor(ResourceManager.getColor(5));
            codeView.setPadding(Util.calcMainResize(12, 1), 0, 0, 0);
            // Weight 1 with MATCH_PARENT lets the name column take all the width the code column
            // leaves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            nameView = new TextView(context);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
            nameView.setTypeface(ResourceManager.getFont());
            nameView.setTextColor(ResourceManager.getColor(5));
            nameView.setPadding(Util.calcMainResize(12, 1), 0, Util.calcMainResize(10, 1), 0);
            // GONE takes the code column out of the layout entirely, so the name column fills the
            // row; ItemListDialog defaults this flag to true.
            if (dialog.hideCodeColumn) {
                codeView.setVisibility(View.GONE);
            }
            addView(codeView, params);
            addView(nameView, layoutParams);
        }

    }

}
