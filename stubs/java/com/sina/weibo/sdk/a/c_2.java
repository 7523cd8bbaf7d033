// Stand-in for the micro-blog share SDK's authorization listener: a(Bundle) completed with the
// token values, a(exception) failed, a() cancelled.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
    void a(Bundle values);

    void a(com.sina.weibo.sdk.b.b_2 e);

    void a();
}
