/*
 * Every request ends in exactly one call to either onResponse(ObjectResult) or onError, and both
 * are posted to the main thread. Network failures, non-2xx status codes and unparsable bodies all
 * end in onError.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把服务器返回的 {"resultCode","resultMsg","data"} 解析成ObjectResult，在主线程回调
 */
public abstract class BaseCallback<T> implements Callback {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The class of the data field. Void.class means the data field is ignored.
     */
    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(final Call call, final IOException e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) {
        ObjectResult<T> parsed;
        try {
            if (!response.isSuccessful()) {
                // A status outside 200 to 299, for example 500, becomes IOException("HTTP 500")
                // and goes to onError.
                throw new IOException("HTTP " + response.code());
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (mClazz == Void.class) {
                // Removing data keeps Gson from trying to build a Void from it, so getData stays
                // null.
                json.remove("data");
            }
            // TypeToken.getParameterized gives Gson the full ObjectResult<T> type, which erasure
            // alone would lose. Gson also fills resultCode and resultMsg from the superclass
            // Result.
            parsed = GSON.fromJson(json, TypeToken.getParameterized(ObjectResult.class, mClazz).getType());
        } catch (final Exception e) {
            // Bodies that are not JSON, or not a JSON object, also land here. Non-IO exceptions
            // are wrapped so that onFailure can accept them.
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        } finally {
            // Runs on both paths, so the response is closed even when onFailure was reached.
            response.close();
        }
        final ObjectResult<T> result = parsed;
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }
}
