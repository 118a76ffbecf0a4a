package com.valreza.mainlib.DWSmartBaseActivity;

import android.app.Activity;

public class SmartBaseScreenCharlie extends Activity {

    public SmartBaseScreenCharlie() {
        super();
    }
}
