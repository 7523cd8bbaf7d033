/*
 * Maps URI hosts to bridge handlers and routes each URL the WebView is about to load. dispatchUrl
 * returns true when the WebView should not load the URL itself. Both register methods bind a
 * handler to the manager's activity and WebView, then file it under a key taken from its class
 * name.
 */
package com.meizu.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meizu.hybrid.action.CallbackHandler;
import com.meizu.hybrid.handler.JsBridgeHandler;
import com.meizu.hybrid.util.IntentResolver;
import com.meizu.hybrid.util.Logger;
import com.meizu.net.map.utils.MapUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 根据URI找到合适的 Handler
 */
class HandlerRegistry extends HashMap<String, JsBridgeHandler> {
    private static final String tag = HandlerRegistry.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    private String url;

    HandlerRegistry(HybridManager manager) {

        this.activity = manager.getActivity();
        this.webView = manager.getWebView();
        this.url = manager.getUrl();
    }

    /**
     * The parameter hides the url field, so the same-origin check compares against the page now
     * shown, not the start URL. A flyme: URI counts as handled even when no handler exists for its
     * host; any other non-http scheme is handled only if an Intent resolves, and false lets the
     * WebView try it.
     */
    public boolean dispatchUrl(String url) {

        final String uri2 = Uri.decode(url);
        Uri uri = Uri.parse(url);
        boolean handled = true;
        String scheme = uri.getScheme();
        Logger.debug(activity, "url = " + uri2);
        Logger.debug(tag, "url = " + uri2);
        if ("flyme".equalsIgnoreCase(scheme)) {
            JsBridgeHandler handler = findHandler(uri.getHost());
            if (null != handler) {
                handler.handleUri(uri);
            } else {
                Logger.warn(tag, "does not find handler with url = " + uri2);
            }

        } else if ("http".equalsIgnoreCase(scheme) || "https"
                .equalsIgnoreCase(
                        scheme)) {
            // Only the current page's own site loads in the page, with the bridge; another site's
            // goes to the app that opens it
            handled = !MapUtils.isSameOrigin(url, webView.getUrl());
            // A foreign http(s) link stays handled when no Intent resolves, so it is neither
            // loaded nor opened.
            Intent intent = handled ? IntentResolver.resolveIntent(activity, url) : null;
            if (null != intent) {
                activity.startActivity(intent);
            }
        } else {
            Intent intent = IntentResolver.resolveIntent(activity, url);
            if (null != intent) {
                activity.startActivity(intent);
            }
            if (null == intent) {
                handled = false;
            }
        }

        return handled;
    }

    public JsBridgeHandler findHandler(String name) {

        // Keys come lower-cased from hostOf and the lookup is exact, so the host must match
        // character for character; an empty or null host yields null.
        return TextUtils.isEmpty(name) ? null : get(name);
    }

    /**
     * The URI host that names a handler: its class's simple name without "Handler", in lower case
     * (AccountHandler answers flyme://account/...).
     */
    private static String hostOf(JsBridgeHandler handler) {
        return handler.getClass().getSimpleName().replaceFirst("Handler$", "").toLowerCase(Locale.ROOT);
    }

    public void registerHandler(JsBridgeHandler handler) {
        if (null == handler) {
            return;
        }

        handler.setActivity(activity);
        if (TextUtils.isEmpty(handler.getName())) {
            // The name falls back to the manager's start URL; it has no effect on the map key.
            handler.setName(url);
        }
        handler.setWebView(webView);

        put(hostOf(handler), handler);
    }

    public void registerLifecycleHandler(CallbackHandler handler){
        if (null == handler) {
            return;
        }

        handler.setActivity(activity);
        if (TextUtils.isEmpty(handler.getName())) {
            handler.setName(url);
        }
        handler.setWebView(webView);

        put(hostOf(handler), handler);
    }
}
