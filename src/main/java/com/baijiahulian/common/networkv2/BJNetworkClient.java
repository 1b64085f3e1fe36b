/*
 * Wraps one OkHttpClient made by Builder: the setters only record settings, and build applies them
 * in a fixed order. ReportInterceptor is added before StubServerSetting, so it sees every request
 * first and its timing covers StubServerSetting and the network. The HTTP cache, the HTTP/1.1-only
 * protocol list and trustAll are optional. trustAll swaps in a trust manager and a host name
 * verifier that pass their decisions to the platform defaults, and systemTrustManager finds the
 * default trust manager for it.
 */
package com.baijiahulian.common.networkv2;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client shared by the request managers and the WebSocket clients, made by its Builder.
 */
public class BJNetworkClient {
    private static final String TAG = "BJNetworkClient";
    /**
     * 10 MiB, or 10485760 bytes, is the most the HTTP cache keeps on disk.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final OkHttpClient okHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class Builder {
        /**
         * All three timeouts default to 10 seconds; zero means no timeout in OkHttp.
         */
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout = 10;
        private boolean enableLog;
        private NetworkHubbleListener hubbleListener;
        private File cacheDir;
        /**
         * True leaves OkHttp's default protocol list, which allows HTTP/2.
         */
        private boolean enableHttp2x = true;
        private boolean unCheckCertificate;

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setEnableHubble(NetworkHubbleListener listener) {
            this.hubbleListener = listener;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEnableHttp2x(boolean enableHttp2x) {
            this.enableHttp2x = enableHttp2x;
            return this;
        }

        /**
         * True installs the client's own certificate and host name checks, which defer to the platform defaults.
         */
        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            this.unCheckCertificate = unCheckCertificate;
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS);
            // One interceptor serves both jobs, and it is added only when logging or reporting is
            // wanted.
            if (enableLog || hubbleListener != null) {
                builder.addInterceptor(new ReportInterceptor(enableLog, hubbleListener));
            }
            // Added on every client, after the report interceptor.
            builder.addInterceptor(new StubServerSetting());
            if (cacheDir != null) {
                // The cache sits in a 'bjnetwork' subfolder of cacheDir and follows the responses'
                // HTTP caching headers.
                builder.cache(new Cache(new File(cacheDir, "bjnetwork"), CACHE_SIZE));
            }
            if (!enableHttp2x) {
                // Listing only HTTP/1.1 stops OkHttp from negotiating HTTP/2.
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }
            if (unCheckCertificate) {
                trustAll(builder);
            }
            return new BJNetworkClient(builder.build());
        }
    }

    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    private static void trustAll(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A new platform trust manager is looked up on every check; its
                // CertificateException fails the handshake.
                systemTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            // Null key managers and a null random source make the context use the defaults for
            // those.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // On failure only the error is logged: the client keeps OkHttp's default socket
            // factory, while the host name verifier below is still installed.
            Log.e(TAG, "unCheckCertificate", e);
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }

    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // A factory with no X509TrustManager makes the check fail.
        throw new CertificateException("No X509TrustManager");
    }

    /**
     * Logs each request and its outcome, and reports it to the hubble listener.
     */
    private static class ReportInterceptor implements Interceptor {
        private final boolean enableLog;
        private final NetworkHubbleListener hubbleListener;

        ReportInterceptor(boolean enableLog, NetworkHubbleListener hubbleListener) {
            this.enableLog = enableLog;
            this.hubbleListener = hubbleListener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Wall-clock time, so a clock change during the call skews the cost.
            long start = System.currentTimeMillis();
            // Stays -1 when proceed throws, so a failed transport is logged and reported with code
            // -1 before the exception propagates.
            int code = -1;
            try {
                Response response = chain.proceed(request);
                code = response.code();
                return response;
            } finally {
                long cost = System.currentTimeMillis() - start;
                if (enableLog) {
                    // A line reads like 'GET <url> -> 200 (35ms)'.
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + code + " (" + cost + "ms)");
                }
                if (hubbleListener != null) {
                    // Runs on the thread executing the call and receives the full URL, the status
                    // or -1, and the elapsed milliseconds.
                    hubbleListener.onRequestFinished(request.url().toString(), code, cost);
                }
            }
        }
    }
}
