// Stand-in for the micro-blog share SDK's handler interfaces; a_2 receives the response to a
// share request.
package com.sina.weibo.sdk.api.share;

public interface e_2 {
    interface a_2 {
        void a(c_2 response);
    }
}
