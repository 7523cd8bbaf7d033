// Stand-in for the micro-blog share SDK's base request (a: transaction id).
package com.sina.weibo.sdk.api.share;

public abstract class b_2 {
    public String a;
}
