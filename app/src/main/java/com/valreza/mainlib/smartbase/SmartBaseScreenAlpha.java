/*
 * An Activity subclass whose only code is a constructor calling super.
 */
package com.valreza.mainlib.smartbase;

import android.app.Activity;

public class SmartBaseScreenAlpha extends Activity {

    public SmartBaseScreenAlpha() {
        super();
    }
}
