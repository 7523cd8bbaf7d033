// Stand-in for the micro-blog share SDK's multi-part message: a text (a) and an image (b), either
// may be absent.
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b;
}
