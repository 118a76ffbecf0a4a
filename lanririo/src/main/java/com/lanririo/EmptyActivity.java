/*
 * An Android activity that adds only an empty initialize method to Activity.
 */
package com.lanririo;

import android.app.Activity;

public class EmptyActivity extends Activity {

    /**
     * The body is empty, so calling this changes no state.
     */
    public void initialize() {
    }
}
