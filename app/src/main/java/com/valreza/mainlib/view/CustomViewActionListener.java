/*
 * Click listener that closes the owner of the given MessagePopup.CustomView on any click, no
 * matter which view fired it.
 */
package com.valreza.mainlib.view;

import android.view.View;

class CustomViewActionListener implements android.view.View.OnClickListener
{
    final MessagePopup.CustomView customView;

    CustomViewActionListener(MessagePopup.CustomView customview)
    {
        customView = customview;
    }

    @Override
    public void onClick(View view)
    {
        customView.owner.dismiss();
    }
}
