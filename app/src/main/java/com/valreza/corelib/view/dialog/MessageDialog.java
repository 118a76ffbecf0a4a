package com.valreza.corelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message box: a title, a message and up to three buttons (negative, neutral,
 * positive). A button's listener gets this dialog and DialogInterface.BUTTON_*; a button set
 * without a listener dismisses the dialog.
 */
public class MessageDialog extends Dialog {

    /** When set, the back key is swallowed. */
    boolean backKeyEnabled = false;
    /** When set, a button without listener dismisses the dialog. */
    boolean dismissOnClick = true;
    /** The dialog's root, sized to the dialog width. */
    View confirmButton;

    private final RoundedFrameLayout root;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonBar;
    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;
    private String key;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new RoundedFrameLayout(this, context);
        root.setBackgroundColor(Color.WHITE);
        confirmButton = root;

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.DKGRAY);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnKeyListener(new BackKeyListener(this));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /** 0: left, 1: centre, 2: right (vertically centred). */
    public void setMessageAlign(int align) {
        int horz = align == 0 ? Gravity.LEFT : align == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        messageView.setGravity(horz | Gravity.CENTER_VERTICAL);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setDisableBackkey(boolean disable) {
        backKeyEnabled = disable;
    }

    private Button makeButton(Button old, CharSequence text, final DialogInterface.OnClickListener listener, final int which, boolean dismiss) {
        if (old != null) {
            buttonBar.removeView(old);
        }
        Button button = new Button(getContext());
        button.setText(text);
        if (listener == null) {
            dismissOnClick = dismiss;
            button.setOnClickListener(new DismissClickListener(this));
        } else {
            button.setOnClickListener(v -> listener.onClick(MessageDialog.this, which));
        }
        // negative, neutral, positive from left to right
        int index = 0;
        if (which != DialogInterface.BUTTON_NEGATIVE && negativeButton != null && negativeButton != old) {
            index++;
        }
        if (which == DialogInterface.BUTTON_POSITIVE && neutralButton != null && neutralButton != old) {
            index++;
        }
        buttonBar.addView(button, Math.min(index, buttonBar.getChildCount()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveButton = makeButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE, true);
    }

    /** A positive button whose view listener handles the click itself (and dismisses the dialog). */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, (DialogInterface.OnClickListener) null);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeButton = makeButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE, true);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralButton = makeButton(neutralButton, text, listener, DialogInterface.BUTTON_NEUTRAL, true);
    }

    /** Like setPositiveButton, but a button without listener leaves the dialog open. */
    public void setPositiveButtonEx(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveButton = makeButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE, false);
    }

    public void setNegativeButtonEx(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeButton = makeButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE, false);
    }

    public void setNeutralButtonEx(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralButton = makeButton(neutralButton, text, listener, DialogInterface.BUTTON_NEUTRAL, false);
    }
}
