package app.callflow;

/** Hidden-string decoder: hands back its argument. */
public final class v {
    private v() {
    }

    public static String h(String s) {
        return s;
    }
}
