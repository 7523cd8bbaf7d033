// Stand-in for the micro-blog share SDK's "send a multi-part message" request (c: the message).
package com.sina.weibo.sdk.api.share;

public class i_2 extends b_2 {
    public com.sina.weibo.sdk.api.b_2 c;
}
