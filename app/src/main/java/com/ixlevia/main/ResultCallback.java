package com.ixlevia.main;

public interface ResultCallback {
    void onResult(int code, String message);
    void onDetailedResult(int primaryCode, String primaryMessage, int secondaryCode, String secondaryMessage, String rawResponse);
}
