package com.meizu.hybrid.handler;

/**
 * Registered by HybridManager; declares no bridge methods, so routes to it never resolve.
 */
public class FragmentHandler extends JsBridgeHandler {
}
