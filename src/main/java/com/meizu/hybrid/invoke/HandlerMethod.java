/*
 * Runtime marker a public handler method needs before JsBridgeHandler will route page calls to it.
 */
package com.meizu.hybrid.invoke;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HandlerMethod {
}
