/*
 * Lets the user drag the popup container vertically and, on release, hides or restores it. startY
 * and lastY carry the gesture between events, and every event is consumed.
 */
package com.valreza.corelib.view;

import android.view.MotionEvent;
import android.view.View;

import com.valreza.corelib.util.Util;

class PopupDragTouchListener implements View.OnTouchListener {

    final  FormPopup popup;

    float startY;
    float lastY;

    PopupDragTouchListener(FormPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN: {
                startY =event.getRawY();
                lastY = startY;
                popup.fStartPosY = popup.popupContainer.getY();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                float moveY =event.getRawY() - lastY;
                // The container moves at half the finger's speed: a 40px finger move shifts it
                // 20px.
                popup.popupContainer.setY( popup.popupContainer.getY() + moveY/2);
                lastY =event.getRawY();
                float height = popup.popupContainer.getHeight();
                if(startY-lastY < 0) {
                    // Below the start point, the backdrop fades by the fraction of container
                    // height dragged: 100px on a 400px container gives alpha 0.75.
                    float value = (lastY-startY)/height;
                    popup.m_colorBgView.setAlpha(1-value);
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // If Util.calcResize(-60, 0, 0) yields -60, ending 80px below the start gives -80
                // and hides the popup, while ending 30px below gives -30 and resumes it.
                if(startY-lastY < Util.calcResize(-60, 0, 0)) {
                    // dragged down beyond the threshold
                    popup.hidePopup();
                } else {
                    popup.resumePopup();

                }
            }
            break;
        }
        return true;
    }

}
