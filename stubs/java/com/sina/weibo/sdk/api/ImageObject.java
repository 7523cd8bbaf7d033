// Stand-in for the micro-blog share SDK's image part of a message (h: path of the image file).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String h;
}
