/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A POST to host + path + api. The JSON body holds the global parameters and the request object's
 * non-null fields.
 */
public class PostRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    public PostRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public PostRequest api(IRequestApi api) {
        mRequestApi = api;
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestServer server = config.getServer();
        Map<String, Object> params = config.getParams();
        // Fields go in under their own names, and no annotation is read; the library honours its
        // HttpIgnore and HttpRename annotations.
        for (Field field : mRequestApi.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(mRequestApi);
                if (value != null) {
                    params.put(field.getName(), value);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        // The body is always JSON and server.getType() is never read; the library sends a form
        // body when the server's type asks for one.
        Request request = new Request.Builder()
                .url(server.getHost() + server.getPath() + mRequestApi.getApi())
                .tag(mLifecycleOwner)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        GsonFactory.getSingletonGson().toJson(params)))
                .build();
        Call call = config.getClient().newCall(request);
        @SuppressWarnings("unchecked")
        OnHttpListener<Object> target = (OnHttpListener<Object>) listener;
        Type type = resultType(listener);
        MAIN.post(() -> target.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Object result;
                try {
                    result = config.getHandler().requestSucceed(mLifecycleOwner, response, type);
                } catch (Exception e) {
                    onFailure(call, e);
                    return;
                } finally {
                    if (type != Response.class) {
                        response.close();
                    }
                }
                // Posted whatever state the owner is in; the library drops callbacks once the
                // owner is destroyed.
                MAIN.post(() -> {
                    target.onSucceed(result);
                    target.onEnd(call);
                });
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onFailure(call, (Exception) e);
            }

            private void onFailure(Call call, Exception e) {
                Exception failure = config.getHandler().requestFail(mLifecycleOwner, e);
                MAIN.post(() -> {
                    target.onFail(failure);
                    target.onEnd(call);
                });
            }
        });
    }

    /** The T of the listener's OnHttpListener<T> (an anonymous HttpCallback<T> subclass as a rule). */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            for (Type face : c.getGenericInterfaces()) {
                if (face instanceof ParameterizedType) {
                    return ((ParameterizedType) face).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
