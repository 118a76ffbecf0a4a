/*
 * PopupWindow that, when dismissed, first lifts the event block on its attached form's layout so
 * the form takes input again, then closes as usual.
 */
package com.valreza.mainlib.dialog.CommonDialog;

import android.content.Context;
import android.widget.PopupWindow;

import com.valreza.corelib.form.FormManager;

public class BlockingPopupWindow extends PopupWindow {

    public final String dismissTag = "DISMISS";

    public FormManager form;

    public Context context;

    public BlockingPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Either the form or its layout may be unset, and then only the window closes.
        if (form != null && form.getLayout() != null) {
            form.getLayout().setBlockEvent(false);
        }

        super.dismiss();
    }

    public void onClosed() {

    }

}
