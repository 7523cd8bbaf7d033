/*
 * Runtime marker for a handler method's last parameter, which the invoker fills with a ParamMarker
 * instead of JSON.
 */
package com.meizu.hybrid.invoke;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface CallbackParam {
}
