/*
 * A bare Activity subclass whose constructor only calls super.
 */
package com.valreza.mainlib.smartbase;

import android.app.Activity;

public class SmartBaseScreenDelta extends Activity {

    public SmartBaseScreenDelta() {
        super();
    }
}
