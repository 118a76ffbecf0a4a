package com.valreza.mainlib.DWSmartBaseActivity;

import android.app.Activity;

public class SmartBaseScreenEcho extends Activity {

    public SmartBaseScreenEcho() {
        super();
    }
}
