package com.valreza.corelib;

public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TRACE = false;
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "";
    public static final String BUILD_TYPE = "release";
}
