/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves: the
 * members the app calls, doing real HTTP through the OkHttpClient it is given.
 */
package com.androidnetworking;

import android.content.Context;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    static OkHttpClient client;
    static HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Keeps the client given at start; makes a default one when there is none. */
    public static void initialize() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        logLevel = level;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
