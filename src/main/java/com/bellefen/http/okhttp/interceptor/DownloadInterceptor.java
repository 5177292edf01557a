/*
 * Wraps each response body in a forwarding source that counts bytes as the caller reads them. It
 * posts the whole-number percent to the main thread. A response passes through untouched when its
 * body is null or of unknown or zero length, or when no callback is set.
 */
package com.bellefen.http.okhttp.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.bellefen.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 类说明: Reports a download's progress, in percent, to the FileCallBack set last.
 */
public class DownloadInterceptor implements Interceptor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile FileCallBack mFileCallBack;

    public void setFileCallBack(FileCallBack fileCallBack) {
        mFileCallBack = fileCallBack;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        // Read once, so this download keeps the callback that was set when it started even if
        // setFileCallBack changes it partway through.
        final FileCallBack callBack = mFileCallBack;
        if (body == null || callBack == null || body.contentLength() <= 0) {
            return response;
        }
        final long total = body.contentLength();
        ForwardingSource source = new ForwardingSource(body.source()) {
            private long read;
            private int lastProgress = -1;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                if (n > 0) {
                    read += n;
                }
                // For total 200 read in chunks of 50, this posts 25, 50, 75 and 100. At end of
                // stream n is -1, read stays the same and nothing new is posted. lastProgress
                // starts at -1, so the first read always posts.
                final int progress = (int) (read * 100 / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mHandler.post(() -> callBack.onProgress(progress));
                }
                return n;
            }
        };
        return response.newBuilder()
                .body(ResponseBody.create(body.contentType(), total, Okio.buffer(source)))
                .build();
    }
}
