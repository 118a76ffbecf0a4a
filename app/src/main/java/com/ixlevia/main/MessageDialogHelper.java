/*
 * Shows a MessageDialog with one neutral button and keeps the latest one in a static field;
 * release does nothing and isShowing always returns false.
 */
package com.ixlevia.main;

import android.content.Context;

import com.valreza.corelib.view.dialog.MessageDialog;

/**
 * 메시지 대화상자 표시
 */
public class MessageDialogHelper {
    public static MessageDialog dialog;

    /**
     * message becomes the title and actionLabel the body text; the button has no listener.
     */
    public static void showMessage(Context activityContext, String message, String actionLabel,
                                    int option) {
        dialog = new MessageDialog(activityContext);
        dialog.setTitle(message);
        dialog.setMessage(actionLabel);
        dialog.setMessageGravity(option);
        dialog.setNeutralButton(XmlJsonConverter.unscramble(""), null);

        dialog.show();
    }

    public static void release() {
        // 아무 동작 없음
    }

    public static boolean isShowing() {
        return false;
    }
}
