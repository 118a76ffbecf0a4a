/*
 * Callbacks from the infinite list view for a changed selected value and for moving or resetting a
 * background between two vertical positions.
 */
package com.valreza.corelib.component;

public interface ListValueListener {
    void valueChanged(LCCInfiniteListView listView, Object value);

    void moveBackground(LCCInfiniteListView listView, int top, int bottom);

    void resetBackground(LCCInfiniteListView listView);
}
