/*
 * An Activity subclass with just a constructor delegating to Activity.
 */
package com.valreza.mainlib.smartbase;

import android.app.Activity;

public class SmartBaseScreenEcho extends Activity {

    public SmartBaseScreenEcho() {
        super();
    }
}
