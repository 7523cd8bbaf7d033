/*
 * Ties one activity, WebView and start URL to the JS bridge. The constructor builds the handler
 * registry, which reads the activity, WebView and URL from this object, so those fields are
 * assigned first. setupWebView configures the WebView, registers the built-in handlers and can
 * install this package's clients, which send each URL to handleUrl. The activity forwards back
 * presses, pause, resume and results here. After onDestroy the registry is gone.
 */
package com.meizu.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meizu.hybrid.action.ActivityResultHandler;
import com.meizu.hybrid.action.BackHandler;
import com.meizu.hybrid.action.CallbackHandler;
import com.meizu.hybrid.handler.AccountHandler;
import com.meizu.hybrid.handler.ActionBarHandler;
import com.meizu.hybrid.handler.AppServiceHandler;
import com.meizu.hybrid.handler.AuthHandler;
import com.meizu.hybrid.handler.ConfigHandler;
import com.meizu.hybrid.handler.FragmentHandler;
import com.meizu.hybrid.handler.FriendsHandler;
import com.meizu.hybrid.handler.InstallHandler;
import com.meizu.hybrid.handler.JsBridgeHandler;
import com.meizu.hybrid.handler.PublishHandler;
import com.meizu.hybrid.handler.RefreshTokenHandler;
import com.meizu.hybrid.handler.RequestTrackingHandler;
import com.meizu.hybrid.handler.SubmitHandler;
import com.meizu.hybrid.handler.ToastHandler;
import com.meizu.hybrid.handler.TokenHandler;
import com.meizu.hybrid.handler.UtilityHandler;
import com.meizu.hybrid.util.FlymeInfo;

public class HybridManager {

    private Activity activity;
    private String url;
    private WebView webView;

    private HandlerRegistry handlers;
    private BackHandler backPressHandler;
    private ActivityResultHandler lifecycleHandler;

    public HybridManager(Activity activity, String url, WebView webView) {
        this.activity = activity;
        this.url = url;
        this.webView = webView;
        this.handlers = new HandlerRegistry(this);
        this.backPressHandler = new BackHandler();
        this.lifecycleHandler = new ActivityResultHandler();
    }

    public void setupWebView(boolean registerDefaultWebClient) {
        WebSettings webSettings = webView.getSettings();

        String flyme = FlymeInfo.getFlymeVersion(activity);
        int ver = FlymeInfo.getVersionCode(activity);
        // The OS version name and code are appended to the existing agent, giving "<default
        // agent>/FlymeOS/<name>/<code>"; calling setupWebView again appends a second suffix.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/FlymeOS/" + flyme + "/" + ver);

        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);

        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕

        registerHandler(new ActionBarHandler());
        registerHandler(new RequestTrackingHandler());

        registerHandler(new InstallHandler());
        registerHandler(new UtilityHandler());
        registerHandler(new ToastHandler());
        registerHandler(new FragmentHandler());
        registerHandler(new AppServiceHandler());
        registerHandler(new AuthHandler());
        registerHandler(new AccountHandler());
        registerHandler(new ConfigHandler());
        registerHandler(new FriendsHandler());
        registerHandler(new PublishHandler());
        registerHandler(new RefreshTokenHandler());
        registerHandler(new SubmitHandler());
        registerHandler(new TokenHandler());

        registerLifecycleHandler(backPressHandler);
        registerLifecycleHandler(lifecycleHandler);


        // When false the caller installs its own clients and must pass links to handleUrl itself
        // for flyme: URIs to reach any handler.
        if (registerDefaultWebClient) {
            // WebView视图设置
            webView.setWebViewClient(new HybridWebViewClient(this));
            webView.setWebChromeClient(new HybridChromeClient(this));
        }

    }

    public boolean handleUrl(String url) {

        return handlers.dispatchUrl(url);
    }

    public boolean handleBackPress() {

        return backPressHandler.onBackPressed();
    }

    public void onPause() {

        // Pause is sent as the lifecycle handler's failure and resume as its success.
        lifecycleHandler.sendFailure();
    }

    public void onResume() {

        lifecycleHandler.sendSuccess();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        lifecycleHandler.sendActivityResult(requestCode, resultCode, data);
    }

    public void registerHandler(JsBridgeHandler handler) {

        handlers.registerHandler(handler);
    }

    public void registerLifecycleHandler(CallbackHandler handler) {

        handlers.registerLifecycleHandler(handler);
    }

    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (url != null) {
            url = null;
        }

        if (webView != null) {
            // The WebView is destroyed here, so the activity must not reuse it afterwards.
            webView.destroy();
            webView = null;
        }
        if (handlers != null) {
            // Clearing drops every registered handler, and handlers is then null, so a later
            // handleUrl or register call throws NullPointerException.
            handlers.clear();
            handlers = null;
        }

    }

    public Activity getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }
}
