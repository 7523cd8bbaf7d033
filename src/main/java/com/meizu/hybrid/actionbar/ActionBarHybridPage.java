/*
 * Declares no members; all behavior comes from BridgePlugin.
 */
package com.meizu.hybrid.actionbar;

public class ActionBarHybridPage extends BridgePlugin {
}
