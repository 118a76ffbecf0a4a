// Stand-in for the app-protection SDK's bootstrap (vendor runtime, not available):
// the hooks the Application calls at start do nothing.
package com.lanririo;

import android.content.Context;

public final class da {
    private da() {
    }

    public static void ʏ̏ƌǌ() {
    }

    public static void ʏ̏ƌǌ(Context app, Context base) {
    }
}
