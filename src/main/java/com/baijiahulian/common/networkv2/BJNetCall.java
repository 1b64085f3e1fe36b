/*
 * Wraps one OkHttp request and adds a tag, upload progress, file downloads and its own cancel
 * flag. For an ordinary call, executeAsync reads the body on the network thread and then replies.
 * For a download it hands off to onDownloadResponse and writeBody, which stream the body to disk
 * before replying. Every reply goes through reply, which posts it to the main looper and drops it
 * if the call has been cancelled by then. newCall replaces the call field each time it runs, so
 * cancel reaches only the latest Call.
 */
package com.baijiahulian.common.networkv2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One request, run once, synchronously or asynchronously. A download call writes the response
 * body to its file. A cancelled call reports nothing more. Replies (not progress) arrive on the main
 * thread, where the screens that asked touch their views.
 */
public class BJNetCall {
    private final OkHttpClient client;
    private final Request request;
    private final File downloadFile;
    /**
     * Written by newCall and read by cancel and isCanceled on other threads; volatile so each of
     * them sees the latest Call.
     */
    private volatile Call call;
    /**
     * Can be set before any Call exists; newCall then cancels the new Call at once.
     */
    private volatile boolean canceled;

    BJNetCall(OkHttpClient client, Request request, File downloadFile) {
        this.client = client;
        this.request = request;
        this.downloadFile = downloadFile;
    }

    public BJResponse executeSync(Object tag) throws IOException {
        // Blocks the caller and returns the response with its body unread; downloadFile and
        // progress are not used on this path.
        return new BJResponse(newCall(tag, request).execute());
    }

    public void executeAsync(Object tag, final BJNetCallback callback) {
        Request request = this.request;
        // Only uploads get the progress wrapper: downloads count their bytes in writeBody, and a
        // request without a body has nothing to count.
        if (callback instanceof BJProgressCallback && downloadFile == null && request.body() != null) {
            request = request.newBuilder().method(request.method(),
                    new ProgressRequestBody(request.body(), (BJProgressCallback) callback)).build();
        }
        newCall(tag, request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error becomes an HttpException with code -1.
                reply(() -> callback.onFailure(new HttpException(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                BJResponse bjResponse = new BJResponse(response);
                // A download leaves its body unread here so that writeBody can stream it.
                if (downloadFile != null) {
                    onDownloadResponse(bjResponse, callback);
                    return;
                }
                try {
                    // The body is read here, off the main thread, so callers may ask for it anywhere.
                    bjResponse.getResponseString();
                } catch (IOException ignored) {
                    // getResponseString reports it again to the caller.
                }
                reply(() -> callback.onResponse(bjResponse));
            }
        });
    }

    private void reply(Runnable reply) {
        // The cancel check runs when the post executes, so a cancel made after the network
        // finished still suppresses the reply.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isCanceled()) {
                reply.run();
            }
        });
    }

    private void onDownloadResponse(BJResponse response, BJNetCallback callback) {
        // A non-2xx download closes the response unread and reports its status code and message.
        if (!response.isSuccessful()) {
            response.getResponse().close();
            reply(() -> callback.onFailure(new HttpException(response)));
            return;
        }
        // A folder gets the file under the name the address ends with.
        File file = downloadFile.isDirectory() ? new File(downloadFile, response.getResponse().request().url().pathSegments()
                .get(response.getResponse().request().url().pathSize() - 1)) : downloadFile;
        try {
            // Runs on OkHttp's callback thread; an IOException while writing is reported with code
            // -1, and onDownloadFinish is not called.
            writeBody(response, callback, file);
        } catch (IOException e) {
            reply(() -> callback.onFailure(new HttpException(e)));
            return;
        }
        // Any other callback gets onResponse with a response whose body has already been consumed.
        if (callback instanceof BJDownloadCallback) {
            reply(() -> ((BJDownloadCallback) callback).onDownloadFinish(response, file));
        } else {
            reply(() -> callback.onResponse(response));
        }
    }

    private void writeBody(BJResponse response, BJNetCallback callback, File downloadFile) throws IOException {
        File parent = downloadFile.getParentFile();
        // If the folders cannot be made, opening the file below throws and the download fails.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // OkHttp gives -1 when the length is unknown, so progress may report a total of -1.
        long total = response.getResponse().body().contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.getResponse().body().byteStream();
             OutputStream out = new FileOutputStream(downloadFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                // Called on the network thread after each chunk of at most 8192 bytes.
                if (callback instanceof BJProgressCallback) {
                    ((BJProgressCallback) callback).onProgress(current, total);
                }
            }
        }
    }

    private Call newCall(Object tag, Request request) {
        call = client.newCall(request.newBuilder().tag(tag).build());
        // call is written before canceled is read, while cancel writes canceled before reading
        // call; with both volatile, a concurrent cancel always reaches one side.
        if (canceled) {
            call.cancel();
        }
        return call;
    }

    public void cancel() {
        canceled = true;
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        // Also true when the Call was cancelled directly, as BJNetRequestManager.cancelCalls does;
        // that path never sets canceled.
        return canceled || (call != null && call.isCanceled());
    }

    /**
     * Tells the callback how many bytes of the body have been written.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final BJProgressCallback callback;

        ProgressRequestBody(RequestBody body, BJProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // Each writeTo builds a fresh counter, so a resent body starts again from zero; total
            // is -1 when the body's length is unknown.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counter, so the final onProgress
            // reports the whole body.
            counting.flush();
        }
    }
}
