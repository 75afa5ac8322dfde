package com.brivaza.imageeditor.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the reply body as JSON into T (the type argument of the anonymous subclass) and hands it
 * to onSuccessExecute on the main thread. A failed request or a body that isn't T's JSON reaches
 * no caller.
 */
public abstract class ResponseCallback<T> implements Callback {

    public abstract void onSuccessExecute(T result);

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        final T result;
        try {
            result = new Gson().fromJson(response.body().string(), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(() -> onSuccessExecute(result));
        }
    }
}
