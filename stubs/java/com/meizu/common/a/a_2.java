// Stand-in for the vendor common library's loading dialog under its short name a.a_2: the same
// dialog as LoadingDialog.
package com.meizu.common.a;

import android.content.Context;

import com.meizu.common.dialog.LoadingDialog;

public class a_2 extends LoadingDialog {

    public a_2(Context context) {
        super(context);
    }
}
