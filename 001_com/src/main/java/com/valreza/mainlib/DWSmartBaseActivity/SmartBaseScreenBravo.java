package com.valreza.mainlib.DWSmartBaseActivity;

import android.app.Activity;

public class SmartBaseScreenBravo extends Activity {

    public SmartBaseScreenBravo() {
        super();
    }
}
