/*
 * An Activity subclass adding nothing beyond a constructor calling super.
 */
package com.valreza.mainlib.smartbase;

import android.app.Activity;

public class SmartBaseScreenCharlie extends Activity {

    public SmartBaseScreenCharlie() {
        super();
    }
}
