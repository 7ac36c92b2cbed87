package com.ixnobex.gurkha.commons;

/**
 * Stores all Network constants used by the app
 */
public class NetworkConstants {
    public static final String AUTH_URL = "";

    /**
     * The trailing slash matters, because Retrofit resolves relative endpoint paths against this
     * base and would otherwise drop the last segment.
     */
    public static final String BASE_URL = "http://api.backend.example:8080/app/";

    public static final long RASHIFAL_CACHE_SIZE = 30000000;
    public static final long CONNECTION_TIME_OUT = 8000;
    public static final int DAILY_CACHE_TIMEOUT = 18000;
}
