/*
 * Builds a fixed-height strip as wide as the default display, which shows one entry of a string
 * array at a time in an inflated text view. The constructor loads the array and a color string,
 * inflates the container and shows the first entry; showNextText cycles through the array and
 * showFirstText resets to its start. Each text update is skipped while the text view is not shown,
 * and remove() drops the views so later calls do nothing.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririra.util.ResourceUtil;

import app.callflow.ResourceStrings;

public class TVBottomLayout extends LinearLayout {

    /**
     * Height in pixels, passed straight to the layout params with no density scaling.
     */
    private static final int BOTTOM_HEIGHT = 30;
    private FrameLayout container;
    private TextView textView;

    private final String[] texts;
    private int currentIndex = 0;

    public void setText(String text)
    {
        if(textView == null)
            return;

        // isShown() is false while this view or any ancestor is hidden or not attached to a
        // window, so updates to a hidden strip are dropped.
        if(!textView.isShown())
            return;

        textView.setText(text);
    }

    public void showNextText()
    {
        if(textView == null)
            return;

        if(!textView.isShown())
            return;

        // Wraps to the start: with three entries, index 2 advances to 3, which equals the length
        // and becomes 0.
        currentIndex++;

        if (currentIndex == texts.length) {
            currentIndex = 0;
        }

        textView.setText(texts[currentIndex]);
    }

    public void showFirstText()
    {
        if(textView == null)
            return;

        if(!textView.isShown())
            return;

        currentIndex = 0;

        textView.setText(texts[currentIndex]);
    }

    public TVBottomLayout(Context context)
    {
        super(context);

        int textId = ResourceUtil.getIdentifier(context, ResourceStrings.get(""), ResourceStrings.get(""));
        // texts[0] is read at the end of the constructor, so the array needs at least one entry.
        texts = context.getResources().getStringArray(textId);

        int colorId = ResourceUtil.getIdentifier(context, ResourceStrings.get(""), ResourceStrings.get(""));
        // The color is kept as a string resource and parsed by Color.parseColor below, which
        // throws on an unparseable value.
        String color = context.getResources().getString(colorId);

        WindowManager wm = (WindowManager) context.getSystemService(ResourceStrings.get(""));
        int windowWidth = wm.getDefaultDisplay().getWidth();

        setLayoutParams(
                new LinearLayout.LayoutParams(
                        windowWidth,
                        BOTTOM_HEIGHT
                )
        );

        container =
                (FrameLayout) LayoutInflater.from(context).inflate(
                        ResourceUtil.getIdentifier(
                                context,
                                ResourceStrings.get(""),
                                ResourceStrings.get("")
                        ),
                        this,
                        false
                );

        // The container was inflated against this layout but not attached, so it is added here
        // explicitly.
        addView(container);

        LinearLayout contentLayout = findViewById(
                ResourceUtil.getIdentifier(
                        context,
                        ResourceStrings.get(""),
                        ResourceStrings.get("")
                )
        );

        textView = findViewById(
                ResourceUtil.getIdentifier(
                        context,
                        ResourceStrings.get(""),
                        ResourceStrings.get("")
                )
        );

        textView.setVisibility(VISIBLE);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(texts[currentIndex]);
        // A TextView must be selected before marquee scrolling of long text can run, if the
        // inflated layout enables it.
        textView.setSelected(true);
    }

    public void showUI(boolean enable)
    {
        if(textView == null)
            return;

        // INVISIBLE rather than GONE, so the strip keeps its height while the text is hidden.
        if(enable)
            textView.setVisibility(VISIBLE);
        else
            textView.setVisibility(INVISIBLE);
    }

    /**
     * Nulling textView makes every text and visibility method return early afterwards.
     */
    public void remove()
    {
        textView    = null;
        container   = null;
    }
}
