/*
 * Serves each read with one HTTP range request for exactly the requested span, stores the body
 * through write, then returns it descrambled by readFormBuffer. Nothing is reused between reads:
 * every call fetches again and replaces the buffer. The total size passed to readAt bounds the
 * requested range.
 */
package com.zenberix.player.mediadatasource;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMediaDataSource extends AbstractMediaDataSource {

    private long fileTotalSize;

    private boolean isUsingCache;
    private char[] mask;

    public NetworkMediaDataSource(String url) {
        this.url = url;
        syncPageSet.clear();
    }

    @Override
    public int readAt(long gernerationId, byte[] buffer, int offset, int size, long fileTotalSize) throws IOException {
        this.fileTotalSize = fileTotalSize;
        return readFormNetwork(gernerationId,buffer,offset, size);
    }

    @Override
    public void desctory() {
        super.desctory();
    }

    @Override
    public void setMask(char[] mask) {
        // Passes the mask to the base class, which does the descrambling.
        setDecryptionMask(mask);
        this.mask = mask;
    }

    private int readFormNetwork(long clientPosition, byte[] data, int desPosition, int needSize) throws IOException {
        Response response = null;
        long startPosition = clientPosition;
        long endPosition = clientPosition + needSize - 1;
        // Example: with a total of 1000, position 990 and size 20, the end of 1009 becomes 999.
        endPosition = endPosition > fileTotalSize ? fileTotalSize - 1 : endPosition;

        Log.i(TAG,"startPosition = "+ startPosition +" endPosition = " + endPosition);

        try {

            Request request = new Request
                    .Builder()
                    .url(url)
                    .addHeader("Range", "bytes=" + startPosition + "-" + endPosition)
                    .build();
            response = client.newCall(request)
                    .execute();

            // A 416 means the range starts past the end, and it is reported as -1.
            if (response.code() == 416) {
                return -1;
            } else if (response.code() != 206 && !(response.code() == 200 && startPosition == 0)) {
                throw new IOException("Unexpected response code " + response.code());
            } else {
                byte[] datas = readBody(response.body().byteStream(), (int) (endPosition - startPosition + 1));
                // An empty body is also reported as -1.
                if (datas == null || datas.length == 0) {
                    return -1;
                }
                write(clientPosition, datas);
            }
        } finally {
            // The response can be closed before decoding because its bytes are already buffered.
            if (response != null) {
                response.close();
            }
        }
        return readFormBuffer(clientPosition, data, desPosition, needSize);
    }

    /**
     * Reads up to maxSize bytes in chunks of at most 8192 and stops early at end of stream, so the
     * result may be shorter.
     */
    private static byte[] readBody(InputStream in, int maxSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int total = 0;
        int n;
        while (total < maxSize && (n = in.read(buf, 0, Math.min(buf.length, maxSize - total))) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return out.toByteArray();
    }

    /**
     * Each instance builds its own client; a field initializer runs before the constructor body.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10,TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

}
