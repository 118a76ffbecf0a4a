/*
 * Long-click listener that shows the network session's transaction log lines in an alert dialog
 * with a single neutral button.
 */
package com.valreza.mainlib.view;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapConstants;
import com.valreza.mainlib.Scrap.ScrapTask;

import java.util.ArrayList;

class TrLogLongClickListener implements android.view.View.OnLongClickListener
{
    final CaptionView captionView;

    TrLogLongClickListener(CaptionView captionview)
    {
        captionView = captionview;
    }

    @Override
    public boolean onLongClick(View view)
    {
        ArrayList<String> arraylist = NetSessionAXIS.getTrLogs();
        // Joins every logged entry with the decoded separator into one message; an empty log gives
        // an empty message.
        String s = TextUtils.join(ScrapConstants.decodeText(""), arraylist);
        AlertDialog.Builder builder = new AlertDialog.Builder(Util.getMainActivity());
        builder.setTitle(ScrapTask.decodeText((Object) ""));
        builder.setMessage(s);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // A null listener is enough because an AlertDialog button dismisses the dialog on its own.
        builder.setNeutralButton(ScrapConstants.decodeText(""), null);
        builder.show();
        // Returning false leaves the long press unconsumed, so the view may still treat the
        // release as a normal click.
        return false;
    }
}
