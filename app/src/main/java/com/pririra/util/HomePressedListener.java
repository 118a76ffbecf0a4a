package com.pririra.util;

/** Told when the home key is pressed or held. */
public interface HomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
