/*
 * Runtime parameter annotation naming the key in the request JSON whose value NativeMethodInvoker
 * converts into that argument.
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
public @interface JsonParam {
    //找到Json字符串中的一个指定的字符串与之对应
    String key();
}
