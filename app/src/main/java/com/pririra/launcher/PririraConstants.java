package com.pririra.launcher;

/**
 * Config URLs the host hands to initPririraSDK. They come from the setting "pririra.server.url"
 * (the shipped default points at the local stand-in on 127.0.0.1).
 */
public final class PririraConstants {
    private static final String SERVER = System.getProperty("pririra.server.url", "http://127.0.0.1:39080/config");

    public static final String PRIRIRA_PRODUCTION_SERVER = SERVER;
    public static final String PRIRIRA_DEVELOPMENT_SERVER = SERVER;

    private PririraConstants() {
    }
}
