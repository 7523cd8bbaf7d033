package com.meizu.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.hybrid.util.Logger;
import com.meizu.net.map.utils.MapUtils;

public class HybridWebViewClient extends WebViewClient {

    private HybridManager manager;

    public HybridWebViewClient(HybridManager hybrid) {
        manager = hybrid;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("OverrideUrlLoading", "shouldOverrideUrlLoading" + url);
        if (manager.handleUrl(url)) {
            return true;
        }
        // Only the current page's own site loads here, with the bridge; any other address goes to the app that opens it
        if (!MapUtils.isSameOrigin(url, view.getUrl())) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        return false;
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
