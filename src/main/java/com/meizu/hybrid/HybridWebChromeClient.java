package com.meizu.hybrid;

/**
 * Chrome client of HybridWebHelper: the dialogs and console logging of HybridChromeClient, which
 * keep no reference to a manager.
 */
public class HybridWebChromeClient extends HybridChromeClient {

    public HybridWebChromeClient(HybridWebHelper helper) {
        super(null);
    }
}
