/*
 * Handler that routes wide sub-view messages to its helper: 31 opens the screen named in obj, 33
 * opens a screen from two strings in a Bundle, and 36 forwards a PostLinkInfo's key, value and
 * form object. Any other what is ignored.
 */
package com.valreza.mainlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.data.PostLinkInfo;
import com.valreza.mainlib.job.XorStringUtil;
import com.ixlevia.main.XorTextDecoder;

class WideSubViewHandler extends Handler {
    final WideSubView subView;

    WideSubViewHandler(WideSubView sv) {
        super();
        this.subView = sv;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 31:
                // obj must be a String, or the cast throws ClassCastException, and helper must be
                // non-null; this case opens with an empty second argument, null and true.
                String screenName = (String) msg.obj;
                subView.helper.openScreen(screenName, "", null, true);
                return;
            case 33:
                // A non-Bundle obj returns without opening anything; unlike case 31 this case
                // passes false as the last argument.
                if (msg.obj instanceof Bundle) {
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        subView.helper.openScreen(
                                bundle.getString(XorTextDecoder.decode("")),
                                bundle.getString(XorStringUtil.decryptString("")),
                                null, false);
                    }
                }
                return;
            case 36:
                if (subView.helper != null) {
                    // Both the helper and the payload type are checked, so a missing helper or a
                    // wrong payload drops the message; sendObject must be a FormManager or null
                    // for the cast to pass.
                    if (msg.obj != null && msg.obj instanceof PostLinkInfo) {
                        PostLinkInfo info = (PostLinkInfo) msg.obj;
                        subView.helper.forwardLinkData(
                                info.sKey, info.sValue,
                                (FormManager) info.sendObject);
                    }
                }
                return;
            default:
                return;
        }
    }
}
