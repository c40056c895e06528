/*
 * Stand-in for EasyHttp (not served): a small working replacement over OkHttp, written from the
 * app's callers. See README, "Stand-ins".
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a URL into a file, reporting start, progress, completion or error, and end. */
public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Listener calls are posted whatever state the owner is in, and the owner's destruction
     * cancels nothing; the library ties both to the owner's lifecycle.
     */
    public void start() {
        Request.Builder builder = new Request.Builder().url(mUrl).tag(mLifecycleOwner);
        if (mMethod == HttpMethod.POST) {
            builder.post(RequestBody.create(null, new byte[0]));
        }
        MAIN.post(() -> mListener.onStart(mFile));
        EasyConfig.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    File parent = mFile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    // Written beside the target first, so a broken download never stands as the file.
                    File part = new File(mFile.getPath() + ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                MAIN.post(() -> mListener.onProgress(mFile, progress));
                            }
                        }
                    }
                    if (!part.renameTo(mFile)) {
                        throw new IOException("cannot move the download to " + mFile);
                    }
                    MAIN.post(() -> {
                        mListener.onComplete(mFile);
                        mListener.onEnd(mFile);
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                new File(mFile.getPath() + ".part").delete();
                MAIN.post(() -> {
                    mListener.onError(mFile, e);
                    mListener.onEnd(mFile);
                });
            }
        });
    }
}
