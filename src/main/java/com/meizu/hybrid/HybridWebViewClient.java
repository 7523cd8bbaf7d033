/*
 * Sends every link the WebView is about to follow through the manager's handleUrl, whose result
 * decides whether the WebView loads it itself; the page start, finish and error callbacks do
 * nothing.
 */
package com.meizu.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.hybrid.util.Logger;

public class HybridWebViewClient extends WebViewClient {

    private HybridManager manager;

    public HybridWebViewClient(HybridManager hybrid) {
        manager = hybrid;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("OverrideUrlLoading", "shouldOverrideUrlLoading" + url);
        return manager.handleUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    }

}
