package app.callflow;

/** Hidden-string decoder of the SDK: the strings are blank in this build, so each hands back its argument. */
public final class ResourceStrings {
    private ResourceStrings() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String get(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String text(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }

    public static String h(String s) {
        return s;
    }
}
