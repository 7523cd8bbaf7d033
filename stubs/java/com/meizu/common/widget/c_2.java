// Stand-in for the vendor common library's toast (short name widget.c_2): a platform Toast.
package com.meizu.common.widget;

import android.content.Context;
import android.widget.Toast;

public class c_2 {

    /** makeText: the text shown for the duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
    public static Toast a(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
