// Stand-in for JockeyJS (com.jockeyjs), not served by any registry: Jockey over
// android.webkit.WebView. The page sends a message by loading "jockey://<type>/<id>?<JSON>"; the
// web view client that configure() installs takes such URLs, hands the payload (parsed by Gson,
// numbers as Double) to each handler registered for the type, and answers the page with
// Jockey.triggerCallback(id). send() runs Jockey.trigger(type, id, payload) in the page. Other
// calls go to the client given by setWebViewClient.
package com.jockeyjs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JockeyImpl implements Jockey {

    private static final String SCHEME = "jockey";

    private final Map<String, List<JockeyHandler>> handlers = new HashMap<>();
    private final Gson gson = new Gson();
    private WebViewClient client = new WebViewClient();
    private int messageCount;

    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void on(String type, JockeyHandler... handlers) {
        List<JockeyHandler> list = this.handlers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            this.handlers.put(type, list);
        }
        list.addAll(Arrays.asList(handlers));
    }

    @Override
    public void off(String type) {
        handlers.remove(type);
    }

    @Override
    public void send(String type, WebView webView) {
        send(type, webView, null);
    }

    @Override
    public void send(String type, WebView webView, Object payload) {
        String json = payload == null ? "{}" : gson.toJson(payload);
        webView.evaluateJavascript("Jockey.trigger(" + gson.toJson(type) + ", " + (messageCount++) + ", " + json + ")", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Only these four calls reach the client given by setWebViewClient, so every other
        // WebViewClient call gets the base class's behavior here; the JockeyJS client forwards the
        // other calls to that client as well.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (SCHEME.equals(uri.getScheme())) {
                    receive(view, uri);
                    return true;
                }
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    private void receive(WebView webView, Uri uri) {
        String type = uri.getHost();
        String id = uri.getLastPathSegment();
        String query = uri.getQuery();
        Map<Object, Object> payload = query == null || query.isEmpty()
                ? new HashMap<Object, Object>() : gson.fromJson(query, Map.class);
        List<JockeyHandler> list = handlers.get(type);
        if (list != null) {
            for (JockeyHandler handler : new ArrayList<>(list)) {
                handler.perform(payload);
            }
        }
        if (id != null) {
            webView.evaluateJavascript("Jockey.triggerCallback(" + gson.toJson(id) + ")", null);
        }
    }
}
