package com.meizu.hybrid.action;

import com.meizu.hybrid.handler.JsBridgeHandler;
import com.meizu.hybrid.invoke.HandlerMethod;
import com.meizu.hybrid.invoke.ListenerParam;
import com.meizu.hybrid.invoke.NativeMethodInvoker;

public class CallbackHandler extends JsBridgeHandler {
    protected NativeMethodInvoker.ResultListener listener;

    /**
     * The page asks for this handler's events (flyme://<handler>/register?req_sn=..); they reach it
     * through the listener, and the registration is answered with true.
     */
    @HandlerMethod
    public boolean register(@ListenerParam NativeMethodInvoker.ResultListener listener) {
        this.listener = listener;
        return true;
    }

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
