package com.meizu.hybrid;

import com.meizu.hybrid.actionbar.BridgePlugin;
import com.meizu.hybrid.handler.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the plugins and result handlers of one HybridWebHelper, and the HybridManager that routes
 * the page's URLs. Plugins are attached to the helper's activity when registered.
 */
public class PluginManager {
    private final HybridWebHelper helper;
    private final List<BridgePlugin> plugins = new ArrayList<>();
    private HybridManager hybridManager;

    public PluginManager(HybridWebHelper helper) {
        this.helper = helper;
        this.hybridManager = new HybridManager(helper.getActivity(), helper.getTag(), helper.getWebView());
        // Registers the bridge handlers; the helper configures the WebView and sets its clients itself,
        // so the user agent is kept as it was for the helper to append the version to once.
        String userAgent = helper.getWebView().getSettings().getUserAgentString();
        this.hybridManager.setupWebView(false);
        helper.getWebView().getSettings().setUserAgentString(userAgent);
    }

    public void register(BridgePlugin plugin) {
        if (plugin == null || plugins.contains(plugin)) {
            return;
        }
        plugins.add(plugin);
        plugin.onAttach(helper.getActivity());
    }

    public void register(ResultHandler handler) {
        if (hybridManager != null) {
            hybridManager.registerLifecycleHandler(handler);
        }
    }

    public boolean shouldOverrideUrl(String url) {
        return hybridManager != null && hybridManager.handleUrl(url);
    }

    public HybridManager getHybridManager() {
        return hybridManager;
    }

    public void clear() {
        for (BridgePlugin plugin : plugins) {
            plugin.onDetach();
        }
        plugins.clear();
        hybridManager = null;
    }
}
