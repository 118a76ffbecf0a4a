/*
 * Adapts an in-memory list of strings for a list widget and turns each string into a YtypeView
 * row. An item's position and its item id are the same number, and addItem and removeItem change
 * the list in place.
 */
package com.ixlevia.smartasset.push.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class YtypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<String>();

    public YtypeAdapter(Context _context) {
        context = _context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int seq, View view, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();

        View retval = view;
        // A recycled view is reused only when its tag equals this position's string, so a row
        // tagged "A" that is asked to show "B" is rebuilt. Equal strings at different positions
        // can share a row.
        if(null == view || !items.get(seq).equals(view.getTag())){
            YtypeView baseView = new YtypeView(context,items.get(seq).toString());
            baseView.setTag(items.get(seq));
            retval = baseView;
        }

        return retval;
    }

    public void addItem(String str) {
        items.add(str);
    }

    public void removeItem(int position) {
        items.remove(position);
    }
}
