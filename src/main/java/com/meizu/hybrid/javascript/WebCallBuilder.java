/*
 * Builds a javascript: URL that calls a page function and loads it on the WebView's UI thread.
 * create sets the object name, setMethodName optionally picks the function, and callWeb stores the
 * string and JSON arguments before evaluate posts the load. An empty object name becomes FlymeJS
 * and an empty method name becomes invokeWeb, so create("").callWeb("account/login", json, view)
 * loads javascript:FlymeJS.invokeWeb('account/login','{...}').
 */
package com.meizu.hybrid.javascript;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.JsonObject;

public class WebCallBuilder {
    private static final String LOG_TAG = WebCallBuilder.class.getSimpleName();

    private String objectName;
    private String methodName;
    private String data;
    private String jsonData;

    private WebCallBuilder(String objectName) {
        this.objectName = objectName;
    }

    public static WebCallBuilder create(String objectName) {
        return new WebCallBuilder(objectName);
    }

    public WebCallBuilder setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public void evaluate(final WebView webView) throws IllegalArgumentException {
        Log.d(LOG_TAG, "callback = " + toString());
        // post queues the load on the view's message queue, so it runs on the UI thread whichever
        // thread calls callWeb.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(WebCallBuilder.this.toString());
            }
        });
    }

    public void callWeb(String data, JsonObject params, final WebView webView) {
        if (TextUtils.isEmpty(objectName)) objectName = "FlymeJS";
        this.data = data;
        if (params != null) {
            this.jsonData = params.toString();
        }
        evaluate(webView);
    }

    // Escapes text placed inside a single-quoted JavaScript string literal
    private static String escapeForJs(String text) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a'b becomes a\'b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("javascript:");
        if (!TextUtils.isEmpty(objectName)) {
            builder.append(objectName + ".");
        }
        if (TextUtils.isEmpty(methodName)) {
            // The default is written back into methodName, so building the string also changes the
            // builder.
            methodName = "invokeWeb";
        }
        builder.append(methodName + "(");
        // Both arguments are wrapped in single quotes, so the page receives the JSON as a string,
        // not an object.
        if (!TextUtils.isEmpty(data)) {
            builder.append("'" + escapeForJs(data) + "'");
        }
        if (!TextUtils.isEmpty(jsonData)) {
            builder.append(",'" + escapeForJs(jsonData) + "'");
        }
        builder.append(")");
        return builder.toString();
    }
}
