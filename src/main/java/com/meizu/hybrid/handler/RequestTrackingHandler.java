/*
 * Declares a request counter starting at 1 and an integer-keyed map of ParamMarker entries, with
 * no @HandlerMethod routes.
 */
package com.meizu.hybrid.handler;

import com.meizu.hybrid.invoke.NativeMethodInvoker;

import java.util.HashMap;
import java.util.Map;

public class RequestTrackingHandler extends JsBridgeHandler {
    private static final String LOG_TAG = RequestTrackingHandler.class.getSimpleName();
    private int requestCounter = 1;
    private Map<Integer, NativeMethodInvoker.ParamMarker> callbacks = new HashMap<>();
}
