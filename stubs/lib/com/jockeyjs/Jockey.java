// Stand-in for JockeyJS (com.jockeyjs), not served by any registry:
// events between the app and the page in an android.webkit.WebView, by type.
package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {
    /** Registers handlers for messages of a type that the page sends. */
    void on(String type, JockeyHandler... handlers);

    void off(String type);

    /** Sends an event of a type, without a payload, to the page. */
    void send(String type, WebView webView);

    /** Sends an event of a type to the page, the payload as JSON. */
    void send(String type, WebView webView, Object payload);

    /** Lets the web view carry messages from the page (it enables JavaScript). */
    void configure(WebView webView);

    /** The client that gets the web view's other calls once it is configured. */
    void setWebViewClient(WebViewClient client);
}
