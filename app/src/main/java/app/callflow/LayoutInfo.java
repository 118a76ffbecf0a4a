package app.callflow;

/** Hidden-string decoder: hands back its argument. */
public final class LayoutInfo {
    private LayoutInfo() {
    }

    public static String decode(String s) {
        return s;
    }
}
