/*
 * Stand-in for Fast Android Networking's request and its builders: the request runs on a background
 * thread through OkHttp and its listener is called on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {
    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        AndroidNetworking.initialize();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Response response = AndroidNetworking.client.newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (AndroidNetworking.logLevel == HttpLoggingInterceptor.Level.BODY) {
                    Log.d("AndroidNetworking", request.method() + " " + request.url() + " -> " + response.code() + " " + body);
                }
                if (!response.isSuccessful()) {
                    // This stub keeps no HTTP status code in the error, while the library's
                    // ANError also carries it as the error code.
                    ANError error = new ANError("responseFromServerError", body);
                    main.post(() -> listener.onError(error));
                    return;
                }
                JSONObject json = new JSONObject(body);
                main.post(() -> listener.onResponse(json));
            } catch (IOException e) {
                ANError error = new ANError("connectionError", String.valueOf(e.getMessage()));
                main.post(() -> listener.onError(error));
            } catch (JSONException e) {
                ANError error = new ANError("parseError", String.valueOf(e.getMessage()));
                main.post(() -> listener.onError(error));
            }
        }, "AndroidNetworking").start();
    }

    abstract static class Builder<T extends Builder<T>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String url) {
            this.url = url;
        }

        /** A null value, such as the token of a signed-out user, is left out. */
        @SuppressWarnings("unchecked")
        public T addHeaders(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            // This stub ignores the priority, unlike the library, which uses it to order its
            // queued requests.
            return (T) this;
        }

        Request.Builder request(HttpUrl httpUrl) {
            Request.Builder builder = new Request.Builder().url(httpUrl);
            headers.forEach(builder::header);
            return builder;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        private final Map<String, String> query = new LinkedHashMap<>();

        GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> params) {
            query.putAll(params);
            return this;
        }

        public ANRequest build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            query.forEach(httpUrl::addQueryParameter);
            return new ANRequest(request(httpUrl.build()).get().build());
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final Map<String, String> body = new LinkedHashMap<>();

        PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> params) {
            body.putAll(params);
            return this;
        }

        public ANRequest build() {
            FormBody.Builder form = new FormBody.Builder();
            body.forEach(form::add);
            return new ANRequest(request(HttpUrl.get(url)).post(form.build()).build());
        }
    }
}
