// Stand-in for the app-protection SDK's per-event hooks (vendor runtime, not available):
// the hook called from onCreate / onTouchEvent / the location listener does nothing, and the
// int methods hand back the number they are given.
package com.lanririo;

public final class dc {
    private dc() {
    }

    public static void ʏ̏ƌǌ(Object event) {
    }

    public static int _͏̍ʓǓ(int value) {
        return value;
    }

    public static int ǌ̍ȑʍ(int value) {
        return value;
    }

    public static int ǎ̌ʍ̎(int value) {
        return value;
    }
}
