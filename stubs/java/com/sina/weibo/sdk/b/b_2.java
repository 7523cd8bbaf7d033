// Stand-in for the micro-blog share SDK's exception.
package com.sina.weibo.sdk.b;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
