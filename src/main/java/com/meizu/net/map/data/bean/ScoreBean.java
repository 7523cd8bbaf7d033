package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

/**
 * Answer of the points sign-in request; value is the server's result text.
 */
public class ScoreBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    String value;

    public String getValue() {
        return value;
    }
}
