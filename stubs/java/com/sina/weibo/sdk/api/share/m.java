// Stand-in for the micro-blog share SDK's factory of the share API.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class m {
    public static f_2 a(Context context, String appKey) {
        return new f_2(context, appKey);
    }
}
