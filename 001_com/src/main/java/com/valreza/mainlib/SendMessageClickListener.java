package com.valreza.mainlib;

import android.content.DialogInterface;

import com.ixlevia.main.SecurePrefs;
import com.ixlevia.main.XorTextDecoder;

class SendMessageClickListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity_2 activity;
    SendMessageClickListener(DWSmartBaseActivity_2 activity_) { this.activity = activity_; }
    @Override public void onClick(DialogInterface i, int w) {
        if (i != null) i.dismiss();
        if (DWSmartBaseActivity_2.getInstance() == null
          || DWSmartBaseActivity_2.getInstance().getMainView() == null) return;
        DWSmartBaseActivity_2.getInstance().getMainView().sendMessage(XorTextDecoder.decode(""), SecurePrefs.decode((Object) ""), "");
    }
}
