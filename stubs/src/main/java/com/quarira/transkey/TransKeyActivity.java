// Stand-in for the secure keypad SDK's full-screen keypad (com.quarira.transkey): an activity
// with an inline keypad that returns the cipher data as its result.
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TransKeyActivity extends Activity implements ITransKeyActionListener {

    TransKeyCtrl ctrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText edit = new EditText(this);
        edit.setFocusable(false);
        root.addView(edit);
        setContentView(root);
        ctrl = new TransKeyCtrl(this);
        ctrl.init(getIntent(), root, edit, null, null, null, root);
        ctrl.setTransKeyListener(this);
        ctrl.showKeypad(0);
    }

    @Override
    public void done(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void cancel(Intent data) {
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
