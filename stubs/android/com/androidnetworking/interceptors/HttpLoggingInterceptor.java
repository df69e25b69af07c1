/* Stand-in for Fast Android Networking's logging levels; BODY logs each reply. */
package com.androidnetworking.interceptors;

public final class HttpLoggingInterceptor {
    public enum Level {
        NONE,
        BODY
    }

    private HttpLoggingInterceptor() {
    }
}
