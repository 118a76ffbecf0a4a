package com.valreza.mainlib.DWSmartBaseActivity;

import android.app.Activity;

public class SmartBaseScreenDelta extends Activity {

    public SmartBaseScreenDelta() {
        super();
    }
}
