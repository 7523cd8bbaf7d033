/*
 * A BridgePlugin subclass that declares no members of its own.
 */
package com.meizu.hybrid.actionbar;

public class ActionBarHybridFragment extends BridgePlugin {
}
