package com.pririra.launcher;

/** The host's callback for the SDK's result codes and messages. */
public interface LauncherListener {
    void recvLauncherResult(int resultCode, String resultData);
}
