package com.meizu.hybrid.handler;

import com.meizu.hybrid.action.CallbackHandler;

/**
 * Base of the handlers that pass host events (back key, lifecycle, activity results) to the page.
 * They are registered through PluginManager, which gives them the activity and the WebView.
 */
public class ResultHandler extends CallbackHandler {
}
