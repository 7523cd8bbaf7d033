package com.meizu.hybrid.handler;

/**
 * Offers the back key to the page first, then to the WebView history.
 */
public class BackPressHandler extends ResultHandler {

    /**
     * Returns false when neither the page nor the WebView history took the back key, so the host
     * applies its default behaviour.
     */
    public boolean handleBackPressed() {
        if (dispatchResult(null)) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
