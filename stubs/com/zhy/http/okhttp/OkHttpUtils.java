/*
 * Stand-in for the okhttputils HTTP helper, which no registry here serves. Only the GET chain that
 * ADInfoGetUtils calls: the params become the query, and okhttp3 sends the request without waiting.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        // A name given twice keeps its last value.
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new RequestCall(new Request.Builder().url(builder.build()).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Calls back on okhttp3's thread; a status of 300 or above is an error. */
        public void execute(final StringCallback callback) {
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, e, 0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (Response body = response) {
                        if (body.isSuccessful()) {
                            callback.onResponse(body.body().string(), 0);
                        } else {
                            callback.onError(call, new IOException("response code " + body.code()), 0);
                        }
                    }
                }
            });
        }
    }
}
