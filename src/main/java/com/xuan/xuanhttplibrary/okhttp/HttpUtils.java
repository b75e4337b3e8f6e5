/*
 * Builds GET requests whose parameters go into the URL query and runs them asynchronously on one
 * shared OkHttpClient. Callers chain get(), url(), params() and optionally addSecret(), then call
 * build() and execute() with a BaseCallback that parses the reply.
 */
package com.xuan.xuanhttplibrary.okhttp;

import com.bradavio.liaokkim.util.Md5Util;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET请求，参数放在URL中，回调在主线程
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        /**
         * Keeps insertion order in the query. A repeated key replaces the value but keeps its
         * first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(String key, String value) {
            params.put(key, value);
            return this;
        }

        public GetBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * 支付接口签名：secret = md5(time + money + md5(支付密码))
         */
        public GetBuilder addSecret(String payPassword, String money) {
            // Calling this again overwrites the previous time and secret. With time "5" and money
            // "0.01", the secret is the MD5 of "50.01" followed by the hex MD5 of the password.
            String time = String.valueOf(System.currentTimeMillis());
            params.put("time", time);
            params.put("secret", Md5Util.toMD5(time + money + Md5Util.toMD5(payPassword)));
            return this;
        }

        public RequestCall build() {
            // url must be set to a valid http or https URL, or HttpUrl.get throws
            // IllegalArgumentException. addQueryParameter percent-encodes the values.
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new RequestCall(CLIENT.newCall(new Request.Builder().url(builder.build()).build()));
        }
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        public void execute(BaseCallback<?> callback) {
            // Returns at once. The reply arrives on an OkHttp worker thread, and BaseCallback
            // moves it to the main thread.
            call.enqueue(callback);
        }
    }
}
