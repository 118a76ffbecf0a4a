/*
 * Click listener that calls dismiss on the owner of its MessagePopup.CustomView whenever any view
 * it is attached to is clicked.
 */
package com.valreza.mainlib.view;

import android.view.View;

class CustomViewClickListener implements android.view.View.OnClickListener
{
    final MessagePopup.CustomView customView;

    CustomViewClickListener(MessagePopup.CustomView customview)
    {
        customView = customview;
    }

    @Override
    public void onClick(View view)
    {
        customView.owner.dismiss();
    }
}
