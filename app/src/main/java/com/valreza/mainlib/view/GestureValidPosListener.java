/*
 * Lets the overlap handler accept or refuse a gesture at a point by consulting the touched form
 * view's form manager.
 */
package com.valreza.mainlib.view;

import com.lanvatix.engine.overlap.MVOverlapHandler;
import com.lanvatix.engine.overlap.MVOverlapView;

class GestureValidPosListener implements MVOverlapHandler.OnCheckGestureValidPosListener
{
    final MainFrameView mainFrameView;

    GestureValidPosListener(MainFrameView mainframeview)
    {
        mainFrameView = mainframeview;
    }

    @Override
    public boolean checkGestureValidPos(MVOverlapView mvoverlapview, int i, int j)
    {
        // The cast requires a ScreenFormView, and a point where checkHorzScrollClick returns true
        // is refused.
        boolean flag = ((ScreenFormView)mvoverlapview).formManager.checkHorzScrollClick(i, j);
        return !flag;
    }
}
