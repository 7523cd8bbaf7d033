// Stand-in for the micro-blog share SDK's text part of a message (g: the text).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}
