package app.callflow;

import android.view.View;

import com.pririra.service.visualars.textview.TVTopLayout;

/** The help button of the text viewer's top bar. */
public class TVHelpClickListener implements View.OnClickListener {
    public final TVTopLayout layout;

    public TVHelpClickListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        TVTopLayout.sendMessage(layout, TVTopLayout.MESSAGE_TOPLAYOUT_HELP_BUTTON_CLICKED);
    }
}
