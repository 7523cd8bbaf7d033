// Stand-in for the micro-blog share SDK's response to a request: b is the error code (0 done,
// 1 cancelled, 2 failed), a the request's transaction id, c the error text.
package com.sina.weibo.sdk.api.share;

public class c_2 {
    public String a;
    public int b;
    public String c;
}
