// Stand-in for the secure keypad SDK's inline keypad (com.quarira.transkey): a keypad of buttons
// in the given layout; typed characters are kept only as cipher data (see TransKeyCipher), the
// edit box shows one mask character per input.
package com.quarira.transkey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * showKeypad does nothing until init sets the layout, then adds digit, delete, cancel and OK
 * buttons to it. While touch is enabled, each digit or delete press edits the plain input bytes,
 * shows one asterisk per byte and tells the input listener. OK gives the listener an intent with
 * the bytes, encrypted under the secure key, and their count. The secure key is the last one set
 * on a TransKeyCipher, replaced by any byte[] extra of the intent.
 */
public class TransKeyCtrl {

    public static final String KEYS = "1234567890";
    public static final String DELETE = "\u2190";
    public static final String DONE = "OK";
    public static final String CANCEL = "X";

    private final Context context;
    private ViewGroup keypadParent;
    private EditText editText;
    private GridLayout keypad;
    private byte[] secureKey = new byte[0];
    private ByteArrayOutputStream input = new ByteArrayOutputStream();
    private boolean touchEnabled = true;
    private ITransKeyActionListener listener;
    private ITransKeyActionListenerEx listenerEx;

    public TransKeyCtrl(Context context) {
        this.context = context;
    }

    /** Keeps the views; a byte[] extra of the intent is the secure key. */
    public void init(Intent intent, ViewGroup keypadParent, EditText editText, View scrollView,
                     View editContainer, View unused, ViewGroup keypadLayout) {
        this.keypadParent = keypadLayout != null ? keypadLayout : keypadParent;
        this.editText = editText;
        secureKey = TransKeyCipher.getLastSecureKey();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof byte[]) {
                    secureKey = (byte[]) extras.get(key);
                }
            }
        }
        ClearAllData();
    }

    public void setTransKeyListener(ITransKeyActionListener listener) {
        this.listener = listener;
    }

    public void setTransKeyListenerEx(ITransKeyActionListenerEx listener) {
        this.listenerEx = listener;
    }

    public void showKeypad(int requestCode) {
        if (keypadParent == null) {
            return;
        }
        keypad = new GridLayout(context);
        keypad.setColumnCount(4);
        for (String key : (KEYS + DELETE + CANCEL).split("")) {
            Button b = new Button(context);
            b.setText(key);
            b.setOnClickListener(v -> press(((Button) v).getText().toString()));
            keypad.addView(b);
        }
        Button done = new Button(context);
        done.setText(DONE);
        done.setOnClickListener(v -> press(DONE));
        keypad.addView(done);
        keypadParent.addView(keypad);
    }

    /** Presses one key of the keypad. */
    public void press(String key) {
        if (!touchEnabled) {
            return;
        }
        if (DONE.equals(key)) {
            if (listener != null) {
                listener.done(result());
            }
            return;
        }
        if (CANCEL.equals(key)) {
            if (listener != null) {
                listener.cancel(new Intent());
            }
            return;
        }
        if (DELETE.equals(key)) {
            byte[] b = input.toByteArray();
            input = new ByteArrayOutputStream();
            input.write(b, 0, Math.max(0, b.length - 1));
            Arrays.fill(b, (byte) 0);
        } else {
            input.write(key.charAt(0));
        }
        if (editText != null) {
            char[] mask = new char[input.size()];
            Arrays.fill(mask, '*');
            editText.setText(new String(mask));
        }
        if (listenerEx != null) {
            listenerEx.input(0);
        }
    }

    private Intent result() {
        Intent data = new Intent();
        data.putExtra(TransKeyCipher.EXTRA_CIPHER_DATA, getCipherData());
        data.putExtra(TransKeyCipher.EXTRA_INPUT_LENGTH, getInputLength());
        return data;
    }

    public int getInputLength() {
        return input.size();
    }

    public String getCipherData() {
        byte[] plain = input.toByteArray();
        String data = TransKeyCipher.encrypt(plain, secureKey);
        Arrays.fill(plain, (byte) 0);
        return data;
    }

    public boolean isShown() {
        return keypad != null && keypad.getParent() != null;
    }

    public void finishTransKey(boolean finish) {
        if (keypad != null && keypad.getParent() instanceof ViewGroup) {
            ((ViewGroup) keypad.getParent()).removeView(keypad);
        }
        keypad = null;
        if (finish) {
            ClearAllData();
        }
    }

    public void setOnTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public void ClearAllData() {
        input = new ByteArrayOutputStream();
        if (editText != null) {
            editText.setText("");
        }
    }

    public void resumeCursor() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    public int getCurrentKeypadHeight() {
        return keypad == null ? 0 : keypad.getHeight();
    }
}
