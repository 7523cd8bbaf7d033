// Stand-in for the vendor app-update SDK's check callback. Codes: 0 success, 1 cancelled, 2 failed.
package com.meizu.update.check;

import com.meizu.update.UpdateInfo;

public interface CheckListener {
    int CODE_SUCCESS = 0;
    int CODE_CANCEL = 1;
    int CODE_FAIL = 2;

    void onCheckFinished(int code, UpdateInfo info);
}
