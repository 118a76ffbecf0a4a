/*
 * Forwards a click on the back button to the activity's goBack, which runs the inherited back
 * handling.
 */
package com.valreza.corelib.component;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final NewWebViewActivity activity;

    BackPressClickListener(NewWebViewActivity v) {
        activity = v;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
