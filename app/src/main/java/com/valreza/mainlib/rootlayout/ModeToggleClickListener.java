/*
 * Flips the quick menu view between mode 0 and mode 1, based on the stored configuration value.
 */
package com.valreza.mainlib.rootlayout;

import android.view.View;

import com.valreza.corelib.util.ConfigUtil;

class ModeToggleClickListener implements View.OnClickListener {
    final QuickMenuView owner;

    ModeToggleClickListener(QuickMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A missing key defaults to "0" and gives mode 1. Any other number, for example 2, maps to
        // 0. A non-numeric value makes parseInt throw.
        int mode = Integer.parseInt(ConfigUtil.getString("common.bottom.menu", "0"));
        owner.setMode(mode == 0 ? 1 : 0);
    }
}
