package com.valreza.mainlib;

/**
 * Callback interface for keyboard height changes.
 */
public interface KeyboardHeightListener {
    /**
     * Called when keyboard height changes.
     */
    void onKeyboardHeightChanged(int orientation, int height);
}
