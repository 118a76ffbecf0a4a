/*
 * Root FrameLayout that places a main view either alone, centred at width Util.getX(360), or
 * beside a sub view. The sub view starts at that same offset, and this dual layout is skipped when
 * Util.g_displayType is 1. Dual mode also adds a full-size container holding a bottom-aligned
 * panel for the secure keypad. setSecKeyActive brings that container to the front, and closePanel
 * asks KeySecManager to hide the keypad. release drops all child views and both container
 * references.
 */
package com.valreza.mainlib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valreza.corelib.security.KeySecManager;
import com.valreza.corelib.util.Util;

public class WideBaseLayout extends FrameLayout {
    public WideBaseLayout(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        if(secKeyContainer == null) {
            secKeyContainer = new FrameLayout(getContext());
        }

        // The panel sits inside the container, full width and bottom-centred, so anything added
        // through getKeySecPanel appears at the bottom edge.
        if(keySecPanel == null) {
            keySecPanel = new FrameLayout(getContext());
            keySecPanel.setFocusable(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            secKeyContainer.addView(keySecPanel, layoutParams);
        }
    }

    public void setSingleView(View mainView){
        // Also removes the key container that setDualLayout added, so single mode never shows it.
        removeAllViews();

        FrameLayout.LayoutParams mainPrm = new FrameLayout.LayoutParams(Util.getX(360), LayoutParams.MATCH_PARENT);
        mainPrm.gravity = Gravity.CENTER;
        mainView.setLayoutParams(mainPrm);
        addView(mainView);
    }

    public void setDualLayout(View mainView, View subView){
        // Display type 1 falls back to single mode and subView is never added.
        if(Util.g_displayType == 1){
            setSingleView(mainView);
            return;
        }

        removeAllViews();

        FrameLayout.LayoutParams mainPrm = new FrameLayout.LayoutParams(Util.getX(360), LayoutParams.MATCH_PARENT);
        mainPrm.gravity = Gravity.LEFT;
        mainView.setLayoutParams(mainPrm);
        addView(mainView);

        FrameLayout.LayoutParams subPrm = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The sub view is full width but offset by the main view's width, so the two sit side by
        // side without overlapping.
        subPrm.leftMargin = Util.getX(360);
        subView.setLayoutParams(subPrm);
        addView(subView);

        // Added last so it draws above both views; setSecKeyActive can bring it forward again
        // later.
        addView(secKeyContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Reapplies the getX(360) width and offset to the existing children, assuming child 0 is the
     * main view and child 1 the sub view, as setDualLayout adds them.
     */
    public void adjustChildWidths() {
        int childCount = getChildCount();
        if(childCount > 0) {
            getChildAt(0).getLayoutParams().width = Util.getX(360);
        }
        if(childCount > 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getChildAt(1).getLayoutParams();
            params.leftMargin = Util.getX(360);
        }
    }

    public FrameLayout getKeySecPanel() {return keySecPanel;}
    public void setSecKeyActive(boolean active, boolean hideable){
        // Stored even when active is false; closePanel reads it later to decide whether to hide
        // the keypad.
        secKeyHideable = hideable;
        if(active){
            secKeyContainer.bringToFront();
        }
    }

    private FrameLayout secKeyContainer, keySecPanel;
    private boolean secKeyHideable = true;

    public void release() {
        removeAllViews();
        if(secKeyContainer != null) {
            secKeyContainer.removeAllViews();
            secKeyContainer = null;
        }
        keySecPanel = null;
    }

    public boolean closePanel() {
        boolean dismissed = false;
        // Reports true whenever the panel has children and the keypad is shown, even when
        // secKeyHideable is false and nothing is hidden, so true does not mean the keypad closed.
        if(keySecPanel.getChildCount() != 0 &&  KeySecManager.getInstance(getContext()).isShown()) {
            if(secKeyHideable) {
                KeySecManager.getInstance(getContext()).hideTransKeyCtlView(false);
            }

            dismissed = true;
        }
        return dismissed;
    }
}
