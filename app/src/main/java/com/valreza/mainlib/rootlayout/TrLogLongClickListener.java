/*
 * On a long press, shows an alert dialog listing the network session's transaction logs, joined
 * with a separator from TreeNode.transformChars. The dialog's neutral button has no listener of
 * its own. The method returns false, so the long press is not marked as consumed.
 */
package com.valreza.mainlib.rootlayout;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.util.Util;
import com.ixlevia.main.AccountInfo2;
import com.ixlevia.main.TreeNode;

import java.util.ArrayList;

class TrLogLongClickListener implements View.OnLongClickListener {
    final QuickMenuView owner;

    TrLogLongClickListener(QuickMenuView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        ArrayList<String> trLogs = NetSessionAXIS.getTrLogs();
        String trLogString = TextUtils.join(TreeNode.transformChars((Object) ""), trLogs);

        new AlertDialog.Builder(Util.getMainActivity()).setTitle(AccountInfo2.decodeString((Object) "")).setMessage(trLogString)
            .setIcon(android.R.drawable.ic_dialog_alert).setNeutralButton(TreeNode.transformChars((Object) ""), null).show();
        return false;
    }
}
