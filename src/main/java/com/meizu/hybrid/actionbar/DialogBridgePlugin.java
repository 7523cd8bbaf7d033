package com.meizu.hybrid.actionbar;

/**
 * Adds no members; everything it does is inherited from BridgePlugin.
 */
public class DialogBridgePlugin extends BridgePlugin {
}
