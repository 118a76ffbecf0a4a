package com.pririra.util;

/** Receives the SDK's debug text. */
public interface PririraDebugListener {
    void onDebugMessage(String message);
}
