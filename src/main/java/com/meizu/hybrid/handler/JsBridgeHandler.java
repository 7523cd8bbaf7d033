/*
 * Base for bridge handlers: handleUri reads the host, first path segment and the req_sn and value
 * query parameters from a page URI, then dispatch maps "host/path" to a NativeMethodInvoker
 * wrapping the public method named by the path. Invokers are cached per route in handlers, and the
 * reflected public methods are fetched once into methods. A matched method must carry
 * @HandlerMethod, and BridgeException failures are printed rather than thrown. The request fields
 * are instance state that every handleUri overwrites before dispatching. webView and activity are
 * set from outside and read by subclasses and invokers.
 */
package com.meizu.hybrid.handler;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.meizu.hybrid.exception.BridgeException;
import com.meizu.hybrid.invoke.HandlerMethod;
import com.meizu.hybrid.invoke.NativeMethodInvoker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class JsBridgeHandler {
    private static final String LOG_TAG = JsBridgeHandler.class.getSimpleName();

    protected WebView webView;
    protected Activity activity;

    /**
     * Route to invoker cache; when createInvoker throws, nothing is stored, so a bad route is
     * looked up again on every request.
     */
    private final HashMap<String, NativeMethodInvoker> handlers = new LinkedHashMap<>();

    /**
     * Filled lazily by ensureMethods; getMethods lists only public methods, inherited ones
     * included, so non-public handler methods can never match.
     */
    private Method[] methods;

    protected String name = "";
    protected String host = "";
    protected String path = "";
    private String reqSn = "";
    private String value = "";

    public String getClassName() {
        return getClass().getName();
    }

    public final void handleUri(Uri uri) {
        host = uri.getHost();
        // Only the first path segment selects the method, so host "account" with path "/login/x"
        // routes to "account/login". A URI with no path segment gets an empty path.
        path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String req_sn = uri.getQueryParameter("req_sn");
        // reqSn and value are reset to empty when absent, so a query without them does not reuse
        // the previous request's values.
        if (!TextUtils.isEmpty(req_sn)) {
            reqSn = req_sn;
        } else {
            reqSn = "";
        }

        String tvalue = uri.getQueryParameter("value");
        if (!TextUtils.isEmpty(tvalue)) {
            value = tvalue;
        } else {
            value = "";
        }
        dispatch();
    }

    private void dispatch() {
        // For host "account" and path "login" the key is "account/login"; the cache is checked
        // before any reflection runs.
        String route = host + "/" + path;
        NativeMethodInvoker methodInvoker = handlers.get(route);
        if (methodInvoker == null) {
            ensureMethods();
            try {
                methodInvoker = createInvoker(host, path, reqSn);
                handlers.put(route, methodInvoker);
            } catch (BridgeException e) {
                // An unmatched or unannotated method is only logged, leaving methodInvoker null so
                // nothing is called.
                e.printStackTrace();
            }
        }
        if (methodInvoker != null) {
            try {
                // The invoker is shared by every request on this route, so the current sn must be
                // set before call; otherwise results would carry the sn of the request that
                // created it.
                methodInvoker.setReqSn(reqSn);
                methodInvoker.call(value);
            } catch (BridgeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存可执行方法到集合中，下次直接使用缓存的可执行方法
     */
    private void ensureMethods() {
        if (methods == null) {
            methods = getClass().getMethods();
        }
    }

    private NativeMethodInvoker createInvoker(String host, String path, String req_sn)
            throws BridgeException {
        NativeMethodInvoker methodInvoker = null;
        // The first method whose name equals the path wins; overloads are not told apart, and
        // getMethods returns methods in no fixed order.
        for (Method method : methods) {
            if (method.getName().equals(path)) {
                // The annotation is checked after the name match, so an unannotated same-named
                // method ends the search with an exception.
                checkAnnotation(method);
                methodInvoker = new NativeMethodInvoker(this, method, host, path, req_sn);
                break;
            }
        }
        if (methodInvoker == null) {
            Log.e(LOG_TAG, path + " has no defined in native interface");
            throw new BridgeException("non method matched");
        }
        return methodInvoker;
    }

    /**
     * 校验可执行方法是否有相应注解
     */
    private void checkAnnotation(Method method) throws BridgeException {
        Annotation annotation = method.getAnnotation(HandlerMethod.class);
        if (annotation == null) {
            throw new BridgeException(method.getName()
                    + "can't be invoke by Javascript! @HandlerMethod annotation couldn't be found!");
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Subclasses override this to read from the activity after storing it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
