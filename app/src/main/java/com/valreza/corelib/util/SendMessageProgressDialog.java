/*
 * Wraps a ProgressDialog with a Handler so code on other threads can show it, dismiss it or change
 * its text by sending messages. The Handler is built with no Looper argument, so it runs on the
 * thread that constructs the dialog, which must therefore have a Looper, normally the main thread.
 * Callers get the Handler from getHandler and send one of the MESSAGE_WHAT codes.
 */
package com.valreza.corelib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class SendMessageProgressDialog extends ProgressDialog {
    public final static int MESSAGE_WHAT_show = 9001;
    public final static int MESSAGE_WHAT_dismiss = 9002;
    public final static int MESSAGE_WHAT_setMessage = 1001;
    private final SendMessageProgressDialog dialog = this;

    public SendMessageProgressDialog(Context context) {
        super(context);
    }

    public SendMessageProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Unknown what codes are ignored; MESSAGE_WHAT_setMessage needs a String in msg.obj, and any
     * exception, such as a failed cast or showing over a finished window, is printed and dropped.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what)
                {
                    case MESSAGE_WHAT_show:
                        dialog.show();
                        break;

                    case MESSAGE_WHAT_dismiss:
                        dialog.dismiss();
                        break;

                    case MESSAGE_WHAT_setMessage:
                        dialog.setMessage((String)msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    };

    public Handler getHandler() {
        return messageHandler;
    }
}
