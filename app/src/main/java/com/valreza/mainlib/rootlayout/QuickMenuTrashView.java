/*
 * Builds a dimmed, vertically centred panel with a title line, a detail line and an icon below
 * them; both texts and the image name come from ScrapTask.decodeText. The panel starts hidden.
 * setVisibility(boolean, boolean) controls the panel and its three children separately, so the
 * panel can be visible while empty.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapTask;

public class QuickMenuTrashView extends LinearLayout {
    private TextView titleView = null;
    private TextView detailView = null;
    private ImageView iconView = null;

    public QuickMenuTrashView(Context context) {
        super(context);

        this.setBackgroundColor(ResourceManager.getDimColor());
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        this.titleView = this.createLabel(context, ScrapTask.decodeText((Object) ""));
        this.detailView = this.createLabel(context, ScrapTask.decodeText((Object) ""));

        this.iconView = new ImageView(context);
        this.iconView.setBackground(ResourceManager.getImage(ScrapTask.decodeText((Object) "")));

        this.addView(this.titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The detail label gets top and bottom margins scaled from 5 and 20 by Util.calcResize,
        // spacing it from the title above and the icon below.
        this.addView(this.detailView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)this.detailView.getLayoutParams()).setMargins(0, Util.calcResize(5, 0),
                                                                                  0, Util.calcResize(20, 0));

        // Both the icon's width and its height are derived from 80 through Util.calcResize.
        this.addView(this.iconView,
                new LinearLayout.LayoutParams(Util.calcResize(80, 1), Util.calcResize(80, 0)));

        // The view starts with the panel and all its children gone.
        this.setVisibility(false, false);
    }

    /**
     * Creates a centred label in the medium font, using colour 10 and font size 2 from
     * ResourceManager, with the size applied in pixel units.
     */
    public TextView createLabel(Context context, String text) {
        TextView result = new TextView(context);
        result.setText(text);
        result.setTextColor(ResourceManager.getColor(10));
        result.setGravity(Gravity.CENTER);
        result.setTypeface(ResourceManager.getFontMedium());
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));

        return result;
    }

    /**
     * Overload of View.setVisibility(int): bVisible controls the panel and bShowItems controls all
     * three children. GONE is used rather than INVISIBLE, so hidden parts take no layout space.
     */
    public void setVisibility(boolean bVisible, boolean bShowItems) {
        this.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        this.titleView.setVisibility(bShowItems ? View.VISIBLE : View.GONE);
        this.detailView.setVisibility(bShowItems ? View.VISIBLE : View.GONE);
        this.iconView.setVisibility(bShowItems ? View.VISIBLE : View.GONE);
    }
}
