package com.cyrivel.muniu;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.cyrivel.muniu";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "official";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "1.1.9";
    public static final String SERVER_URL = System.getProperty("server.url", "https://rest.muniu56.com");
}
