/*
 * Rewrites outgoing OkHttp requests toward a local stub base address, both through the static
 * redirect helper and as an interceptor that applies it to every request passing through a chain.
 */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the outside servers at this machine: when the system property
 * {@code stub.server} holds a base address (e.g. http://127.0.0.1:40123), every request of the
 * clients built by {@link BJNetworkClient} (HTTP calls and WebSockets alike) goes to that base, with
 * scheme, host and port replaced, path and query kept, and the host the code asked for in the header
 * {@code X-Original-Host}. Without the property the hosts in the code are used unchanged. It is read
 * at each request, so it applies to clients built before it was set.
 */
public class StubServerSetting implements Interceptor {
    public static final String PROPERTY = "stub.server";
    public static final String HOST_HEADER = "X-Original-Host";

    public static Request redirect(Request request) {
        String setting = System.getProperty(PROPERTY);
        // An unset, empty or unparsable property leaves base null, because HttpUrl.parse returns
        // null for text it cannot read, so the request passes through untouched.
        HttpUrl base = setting == null || setting.isEmpty() ? null : HttpUrl.parse(setting);
        if (base == null) {
            return request;
        }
        HttpUrl url = request.url();
        // An address on the server itself (one it handed out) is left as it is.
        if (url.host().equals(base.host()) && url.port() == base.port()) {
            return request;
        }
        HttpUrl redirected = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        // The header takes the host read before the rewrite, and header() replaces any value
        // already present rather than adding a second one.
        return request.newBuilder().url(redirected).header(HOST_HEADER, url.host()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(redirect(chain.request()));
    }
}
