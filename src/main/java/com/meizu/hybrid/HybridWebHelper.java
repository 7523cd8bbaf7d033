/*
 * Wraps one WebView for a hosting activity so that web pages can call native features.
 * configureWebView sets up the WebView, registers the bridge plugins and two handlers with a
 * PluginManager built around this helper, and can install the hybrid clients. The host then
 * forwards back presses, pause/resume and activity results to the same two handler instances.
 * release destroys the WebView and drops every reference, so it has to be the last call: after it
 * the getters return null.
 */
package com.meizu.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meizu.hybrid.actionbar.ActionBarFragment;
import com.meizu.hybrid.actionbar.ActionBarHybridFragment;
import com.meizu.hybrid.actionbar.ActionBarHybridPage;
import com.meizu.hybrid.actionbar.DeviceBridgePlugin;
import com.meizu.hybrid.actionbar.ImageBridgePlugin;
import com.meizu.hybrid.actionbar.ShareBridgePlugin;
import com.meizu.hybrid.actionbar.ToastBridgePlugin;
import com.meizu.hybrid.actionbar.DialogBridgePlugin;
import com.meizu.hybrid.actionbar.LocationBridgePlugin;
import com.meizu.hybrid.actionbar.BridgePlugin;
import com.meizu.hybrid.handler.BackPressHandler;
import com.meizu.hybrid.handler.LifecycleHandler;
import com.meizu.hybrid.handler.ResultHandler;
import com.meizu.hybrid.util.SystemInfo;

public class HybridWebHelper {

    /**
     * Set once by the constructor and nulled only by release; plugins reach them through the
     * getters.
     */
    private WebView webView;
    private Activity activity;
    private String tag;
    private PluginManager pluginManager;

    /**
     * Created once and registered in configureWebView; the forwarding methods call these same
     * instances, so the state of each is shared between the bridge side and the host.
     */
    private BackPressHandler backHandler;
    private LifecycleHandler lifecycleHandler;

    public HybridWebHelper(Activity activity, String tag, WebView webView) {
        this.activity = activity;
        this.tag = tag;
        this.webView = webView;
        // The manager gets this helper rather than its fields, so it sees the current activity,
        // tag and WebView, including the nulls after release.
        this.pluginManager = new PluginManager(this);
        this.backHandler = new BackPressHandler();
        this.lifecycleHandler = new LifecycleHandler();
    }

    public void configureWebView(boolean configClient) {
        WebSettings settings = webView.getSettings();
        // The suffix is the literal tag followed by the version name and code, joined by slashes;
        // for example, name 2.1 and code 7 end the agent with "/2.1/7".
        String versionName = SystemInfo.getVersionName(activity);
        int versionCode = SystemInfo.getVersionCode(activity);
        // Append the app version to the default user agent
        settings.setUserAgentString(settings.getUserAgentString() + "/FlymeOS/" + versionName + "/" + versionCode);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // Every page load goes to the network, while DOM storage and the database stay enabled, so
        // pages can still keep their own data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        registerPlugin(new ActionBarFragment());
        registerPlugin(new ToastBridgePlugin());
        registerPlugin(new ActionBarHybridFragment());
        registerPlugin(new ImageBridgePlugin());
        registerPlugin(new ShareBridgePlugin());
        registerPlugin(new DialogBridgePlugin());
        registerPlugin(new DeviceBridgePlugin());
        registerPlugin(new LocationBridgePlugin());
        registerPlugin(new ActionBarHybridPage());
        registerHandler(backHandler);
        registerHandler(lifecycleHandler);
        // Pass false when the caller installs its own clients; those clients are then left in
        // place.
        if (configClient) {
            webView.setWebViewClient(new HybridWebViewClient(pluginManager.getHybridManager()));
            webView.setWebChromeClient(new HybridWebChromeClient(this));
        }
    }

    public boolean shouldOverrideUrl(String url) {
        return pluginManager.shouldOverrideUrl(url);
    }

    /**
     * False means no handler took the press, and the host falls back to its default back
     * behaviour, as WebSiteActivity does.
     */
    public boolean handleBackPressed() {
        return backHandler.handleBackPressed();
    }

    public void onPause() {
        lifecycleHandler.onPause();
    }

    public void onResume() {
        lifecycleHandler.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void registerPlugin(BridgePlugin plugin) {
        pluginManager.register(plugin);
    }

    public void registerHandler(ResultHandler handler) {
        pluginManager.register(handler);
    }

    /**
     * The null checks make a second release do nothing. The WebView is destroyed before the plugin
     * manager is cleared.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (tag != null) {
            tag = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (pluginManager != null) {
            pluginManager.clear();
            pluginManager = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTag() {
        return tag;
    }

    public WebView getWebView() {
        return webView;
    }
}
