// Stand-in for the UPYUN Android SDK (not served here), written from this project's callers.
// Form upload: a multipart POST of policy, signature and file to <api host>/<bucket>, with progress and result callbacks.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadManager {
    /** System property naming the API host; the real service's host is the default. */
    private static final String API_HOST_PROPERTY = "upyun.api_host";
    private static final String DEFAULT_API_HOST = "https://v0.api.upyun.com";
    private static volatile UploadManager instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) instance = new UploadManager();
            }
        }
        return instance;
    }

    /**
     * Uploads file to the bucket named by params.get("bucket"). The policy is the base64 of the params
     * as JSON (with an "expiration" 30 minutes ahead unless given), signed by signatureListener.
     * Runs in the background; the listeners are called on the main thread.
     */
    public void formUpload(final File file, final Map<String, Object> params, final SignatureListener signatureListener,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        Object bucket = params == null ? null : params.get("bucket");
        if (file == null || !file.isFile() || !file.canRead()) {
            complete(completeListener, false, "file not readable: " + file);
            return;
        }
        if (bucket == null || signatureListener == null) {
            complete(completeListener, false, bucket == null ? "params lack a bucket" : "no SignatureListener");
            return;
        }
        Map<String, Object> policyMap = new HashMap<>(params);
        if (!policyMap.containsKey("expiration")) policyMap.put("expiration", System.currentTimeMillis() / 1000 + 1800);
        String policy = Base64.encodeToString(new JSONObject(policyMap).toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        String signature = signatureListener.getSignature(policy);
        String host = System.getProperty(API_HOST_PROPERTY, DEFAULT_API_HOST);
        if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", signature == null ? "" : signature)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(host + "/" + bucket)
                .post(progressListener == null ? body : new ProgressBody(body, progressListener)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(completeListener, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    complete(completeListener, response.isSuccessful(), text);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void complete(final UpCompleteListener listener, final boolean success, final String result) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success, result);
            }
        });
    }

    /** Wraps a request body and reports the bytes written as it is sent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final UpProgressListener listener;

        ProgressBody(RequestBody delegate, UpProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReported = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (written == total || written - lastReported >= Math.max(8192, total / 100)) {
                        lastReported = written;
                        final long done = written;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestProgress(done, total);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
