package com.ixlevia.main;

/** The character-transform decoder under the name ItemMasterLoadJob uses. */
public final class CharTransformer {
    private CharTransformer() {
    }

    public static String transformChars(Object chars) {
        return DataStore.transformChars(chars);
    }
}
