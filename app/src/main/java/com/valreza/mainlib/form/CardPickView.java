package com.valreza.mainlib.form;

import android.content.Context;
import android.widget.FrameLayout;

/* CardPickView: a card that slides in and then turns open after openDelay. */
public class CardPickView extends FrameLayout {
    final CardLayout cardLayout;

    public CardPickView(Context context) {
        super(context);
        cardLayout = new CardLayout(context);
        addView(cardLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Slides the card in; when the slide ends the card opens. */
    public void showCard() {
        cardLayout.setTranslationY(getHeight());
        cardLayout.animate().translationY(0).setListener(new CardSlideInListener(cardLayout)).start();
    }

    static class CardLayout extends FrameLayout {
        long openDelay = 300L;
        boolean opened;

        CardLayout(Context context) {
            super(context);
        }

        /** Turns the card face up (open) or down; animated or at once. */
        void openCard(boolean animate, boolean open) {
            opened = open;
            float angle = open ? 0f : 180f;
            if (animate) {
                animate().rotationY(angle).setListener(null).start();
            } else {
                setRotationY(angle);
            }
        }
    }
}
