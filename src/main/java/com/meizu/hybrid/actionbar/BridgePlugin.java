package com.meizu.hybrid.actionbar;

import android.app.Activity;

/**
 * Base of the page plugins that HybridWebHelper registers; PluginManager attaches each one to the
 * host activity.
 */
public abstract class BridgePlugin {
    protected Activity hostActivity;

    public void onAttach(Activity activity) {
        hostActivity = activity;
    }

    public void onDetach() {
        hostActivity = null;
    }
}
