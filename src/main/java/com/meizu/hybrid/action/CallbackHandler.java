package com.meizu.hybrid.action;

import com.meizu.hybrid.handler.JsBridgeHandler;
import com.meizu.hybrid.invoke.NativeMethodInvoker;

public class CallbackHandler extends JsBridgeHandler {
    protected NativeMethodInvoker.ResultListener listener;

    /**
     * Returns true only when a listener exists and received the result. Callers use false to fall
     * back to native handling.
     */
    protected final boolean dispatchResult(Object result) {
        if (listener != null) {
            listener.onResult(result);
            return true;
        }
        return false;
    }
}
