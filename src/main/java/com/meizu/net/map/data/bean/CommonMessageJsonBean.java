package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

/**
 * Plain server answer of code, message, value and redirect. For an added address value is the
 * new server id; for a removal or update it is "true" on success.
 */
public class CommonMessageJsonBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    String value;
    @Expose
    String redirect;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    public String getRedirect() {
        return redirect;
    }
}
