/*
 * A bare Activity subclass; its constructor only delegates to Activity's.
 */
package com.valreza.mainlib.smartbase;

import android.app.Activity;

public class SmartBaseScreenBravo extends Activity {

    public SmartBaseScreenBravo() {
        super();
    }
}
