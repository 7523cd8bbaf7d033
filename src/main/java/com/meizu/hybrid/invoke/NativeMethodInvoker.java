/*
 * Runs one reflected handler method for page requests and reports results back to the WebView.
 * parseParameters builds the argument array from the request's JSON string and the parameter
 * annotations: a trailing @CallbackParam or @ListenerParam parameter gets a ParamMarker or
 * ResultListener, unannotated ones get the raw string, and @JsonParam ones get the keyed value
 * converted to the parameter type. call then invokes the method, and a non-null result with a
 * req_sn goes to notifyResult, which posts invokeWeb only while valid holds. A ResultListener
 * instead posts later results as notifyWeb. One invoker is cached per route, so reqSn, valid and
 * arguments are overwritten by each request.
 */
package com.meizu.hybrid.invoke;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meizu.hybrid.exception.BridgeException;
import com.meizu.hybrid.exception.ParameterException;
import com.meizu.hybrid.handler.JsBridgeHandler;
import com.meizu.hybrid.javascript.WebCallBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 负责调用Java方法
 */
public class NativeMethodInvoker {
    private static final String LOG_TAG = NativeMethodInvoker.class.getSimpleName();
    /**
     * One shared Gson instance, used only to parse the params string into a JsonObject.
     */
    private static Gson gson = new Gson();

    private JsBridgeHandler handler;
    /**
     * Kept on its own because listener pushes address notifyWeb by host alone, not by host/path.
     */
    private String host;
    private Method method;
    /**
     * host/path, or null when either part is empty; a null route keeps valid false and so blocks
     * notifyResult.
     */
    private String route;
    /**
     * Rebuilt by every parseParameters call and read by call right after.
     */
    private Object[] arguments;
    private String reqSn;
    /**
     * Computed in the constructor from the creation-time reqSn, and recomputed by setReqSn.
     */
    private boolean valid = false;

    public class ParamMarker {
    }

    public class ResultListener {
        /**
         * dispatch calls setReqSn before call, and call creates listeners in parseParameters, so
         * sn here is the sn of the request that registered the listener.
         */
        private final String sn = reqSn;

        public void onResult(Object value) {
            Log.d(LOG_TAG, "EventSourceListener" + (value == null ? "null result" : value.toString()));
            // This uses the reqSn the shared invoker held when this listener was created.
            sendToWeb(value, sn);
        }
    }

    public NativeMethodInvoker(JsBridgeHandler handler, Method method, String host, String path, String reqSn) {
        this.handler = handler;
        this.method = method;
        // For host "account" with an empty path, route stays null.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
            route = host + "/" + path;
        }

        this.host = host;
        this.reqSn = reqSn;

        valid = isValidRoute(route, reqSn);
    }

    private boolean isValidRoute(String route, String reqSn) {
        // Example: route "account/login" with reqSn "7" gives true; the same route with an empty
        // reqSn gives false.
        return !(TextUtils.isEmpty(route) || "undefined".equals(route) || TextUtils.isEmpty(reqSn));
    }

    /**
     * 处理方法调用
     *
     * @param params 参数（一般应该为json字符串）
     */
    public void call(String params) throws BridgeException {
        //解析json字符串 params，并构造方法参数类型
        parseParameters(params);
        //调用方法
        try {
            Object result = null;
            // A method with no parameters leaves arguments empty and takes the no-argument invoke.
            if (arguments != null && arguments.length != 0) {
                result = method.invoke(handler, arguments);
            } else {
                result = method.invoke(handler);
            }

            //调用结束之后，通知网页结果
            if (!(TextUtils.isEmpty(reqSn) || result == null)) {
                // Skipped for void methods (invoke returns null for them), null results and
                // requests without req_sn.
                notifyResult(result);
            }
        } catch (IllegalAccessException e) {
            // Reflection failures, including exceptions thrown inside the handler method, are
            // rethrown as BridgeException with the cause kept.
            throw new BridgeException(e);
        } catch (InvocationTargetException e) {
            throw new BridgeException(e);
        } catch (IllegalArgumentException e) {
            // Raised by invoke when an argument does not fit its parameter, such as a null for a
            // primitive.
            throw new BridgeException(e);
        }
    }

    private void notifyResult(Object result) {
        JsonObject jsonObject = buildResult(result, reqSn);
        // With a valid route this loads, for example,
        // javascript:FlymeJS.invokeWeb('account/login','{"res_sn":"7","value":1}'); otherwise the
        // built object is discarded.
        if (valid) {
            WebCallBuilder.create("").callWeb(route, jsonObject, handler.getWebView());
        }
    }

    private void sendToWeb(Object result, String sn) {
        JsonObject jsonObject = buildResult(result, sn);
        // Loads javascript:FlymeJS.notifyWeb('<host>','<json>') with no valid check, so it posts
        // even when sn is empty, leaving out res_sn.
        WebCallBuilder.create("").setMethodName("notifyWeb")
                .callWeb(host, jsonObject, handler.getWebView());
    }

    /**
     * Example: result true with sn "7" gives {"res_sn":"7","value":1}; numbers, strings and JSON
     * elements keep their type, other objects use toString, and a null result yields at most
     * res_sn.
     */
    private JsonObject buildResult(Object result, String sn) {
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(sn)) {
            jsonObject.addProperty("res_sn", sn);
        }

        if (result != null) {
            if (result instanceof Boolean) {
                if ((boolean) result) {
                    jsonObject.addProperty("value", 1);
                } else {
                    jsonObject.addProperty("value", 0);
                }
            } else if (result instanceof Number) {
                jsonObject.addProperty("value", (Number) result);
            } else if (result instanceof String) {
                jsonObject.addProperty("value", (String) result);
            } else if (result instanceof JsonElement) {
                jsonObject.add("value", (JsonElement) result);
            } else {
                jsonObject.addProperty("value", result.toString());
            }
        }

        return jsonObject;
    }

    /**
     * 解析json字符串 params，并构造方法参数类型
     */
    private void parseParameters(String params) throws BridgeException {
        Log.d(LOG_TAG, "parseParameters = " + params);
        Class<?>[] parameterTypes = method.getParameterTypes();
        Annotation[][] annotationSets = method.getParameterAnnotations();
        int length = parameterTypes.length;
        arguments = new Object[length];

        Annotation annotation = null;
        // Only the first annotation on the last parameter is checked for the callback and listener
        // markers.
        if (length > 0 && annotationSets[length - 1].length > 0) {
            annotation = annotationSets[length - 1][0];
        }

        if (isCallbackParam(annotation)) {
            arguments[length - 1] = new ParamMarker();
            // Shrinking length keeps the marker parameter out of JSON parsing;
            // register(@ListenerParam listener) ends at length 0 and skips parsing entirely.
            length--;
        } else if (isListenerParam(annotation)) {
            arguments[length - 1] = new ResultListener();
            length--;
        }

        if (length > 0) {
            try {
                // Gson returns null for a null or empty string, which the jsonObject check below
                // turns into every key missing; malformed JSON throws JsonSyntaxException.
                JsonObject jsonObject = gson.fromJson(params, JsonObject.class);
                Annotation[] annotations = new Annotation[length];
                for (int index = 0; index < length; index++) {
                    Class<?> curClass = parameterTypes[index];
                    Annotation[] curAnnotations = annotationSets[index];
                    if (curAnnotations == null || curAnnotations.length == 0) {
                        // An unannotated parameter gets the whole raw params string; for a
                        // non-String parameter, invoke then throws IllegalArgumentException.
                        arguments[index] = params;
                    } else {
                        for (Annotation annotationItem : curAnnotations) {
                            if (annotationItem == null) {
                                throw new ParameterException("The Annotation Type of the Parameter required!");
                            } else {
                                Class<?> annotationClass = annotationItem.annotationType();
                                if (annotationClass == JsonParam.class) {
                                    JsonParam jsonParam = (JsonParam) annotationItem;
                                    String key = jsonParam.key();
                                    JsonElement jsonElement = null;
                                    if (jsonObject != null) jsonElement = jsonObject.get(key);
                                    // A missing key or an explicit JSON null yields a null
                                    // argument, which invoke rejects for primitive parameters.
                                    if (jsonElement == null || jsonElement.toString().equals("null")) {
                                        arguments[index] = null;
                                        continue;
                                    }
                                    // JSON of the wrong shape makes the getAs call throw a runtime
                                    // exception that is not caught here; types outside this chain,
                                    // such as Character or Byte, leave the slot null.
                                    if (curClass == String.class) {
                                        String value = jsonElement.getAsString();
                                        arguments[index] = value;
                                    } else if (curClass == boolean.class
                                            || curClass == Boolean.class) {
                                        boolean flag = jsonElement.getAsBoolean();
                                        arguments[index] = flag;
                                    } else if (curClass == JsonObject.class) {
                                        JsonObject jObject = jsonElement.getAsJsonObject();
                                        arguments[index] = jObject;
                                    } else if (curClass == JsonArray.class) {
                                        JsonArray jArray = jsonElement.getAsJsonArray();
                                        arguments[index] = jArray;
                                    } else if (curClass == int.class
                                            || curClass == Integer.class) {
                                        int num = jsonElement.getAsInt();
                                        arguments[index] = num;
                                    } else if (curClass == long.class
                                            || curClass == Long.class) {
                                        long num = jsonElement.getAsLong();
                                        arguments[index] = num;
                                    } else if (curClass == double.class
                                            || curClass == Double.class) {
                                        double num = jsonElement.getAsDouble();
                                        arguments[index] = num;
                                    } else if (curClass == short.class
                                            || curClass == Short.class) {
                                        short num = jsonElement.getAsShort();
                                        arguments[index] = num;
                                    } else if (curClass == float.class
                                            || curClass == Float.class) {
                                        float num = jsonElement.getAsFloat();
                                        arguments[index] = num;
                                    } else if (curClass == char.class) {
                                        // The JSON value is read as a 16-bit short and cast, so 65
                                        // gives 'A'.
                                        char num = (char) jsonElement.getAsShort();
                                        arguments[index] = num;
                                    } else if (curClass == byte.class) {
                                        byte num = jsonElement.getAsByte();
                                        arguments[index] = num;
                                    }
                                } else {
                                    // Any other annotation, including @ListenerParam on a
                                    // non-trailing parameter, is rejected.
                                    throw new ParameterException("The Annotation Type of the Parameter can't be " +
                                            annotationClass.getSimpleName());
                                }
                            }
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                // Only malformed JSON is caught here, and the message embeds the raw params.
                throw new BridgeException("params: " + params + " can not is illegal");
            }
        }
    }

    private boolean isCallbackParam(Annotation annotation) {
        return annotation != null && annotation.annotationType() == CallbackParam.class;
    }

    private boolean isListenerParam(Annotation annotation) {
        return (annotation != null && annotation.annotationType() == ListenerParam.class);
    }

    public void setReqSn(String reqSn) {
        // Changes the sn and valid for later results and listeners.
        this.reqSn = reqSn;
        // route is fixed at construction, so only the sn can change valid here.
        valid = isValidRoute(route, reqSn);
    }
}
