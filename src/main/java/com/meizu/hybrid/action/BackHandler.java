/*
 * Handles the back key: a registered page listener receives it first; otherwise WebView history
 * steps back, returning false only when neither applies.
 */
package com.meizu.hybrid.action;

public class BackHandler extends CallbackHandler {
    private boolean canGoBackFirst = true;

    public boolean onBackPressed() {
        boolean processor = true;
        if (canGoBackFirst && dispatchResult(null)) {
        } else { //如果前端没有处理，则native接管
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                processor = false;//处理失败
            }
        }
        return processor;//默认处理成功
    }
}
