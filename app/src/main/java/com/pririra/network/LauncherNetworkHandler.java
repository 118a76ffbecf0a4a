package com.pririra.network;

/** Content types of the SDK's requests. */
public class LauncherNetworkHandler {
    public enum ContentType {
        JSON, FORM
    }
}
