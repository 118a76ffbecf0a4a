package com.valreza.mainlib.DWSmartBaseActivity;

import android.app.Activity;

public class SmartBaseScreenAlpha extends Activity {

    public SmartBaseScreenAlpha() {
        super();
    }
}
