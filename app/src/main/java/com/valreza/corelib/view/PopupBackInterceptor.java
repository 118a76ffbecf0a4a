package com.valreza.corelib.view;

/**
 * Single-method interface; implementers answer isBackIntercepted with a boolean.
 */
public interface PopupBackInterceptor {
    boolean isBackIntercepted();
}
