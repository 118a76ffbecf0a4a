/*
 * Forwards a checked-state change of a button inside a list cell to that cell, passing both the
 * button and its new state.
 */
package com.valreza.corelib.component;

import android.widget.CompoundButton;

class CellCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LCCListCell cell;

    CellCheckListener(LCCListCell v) {
        cell = v;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isOn) {
        cell.chkButtonInCellTouchUp(button, isOn);
    }
}
