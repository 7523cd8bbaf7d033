// Stand-in for an obfuscated outside SDK that the app starts from its main activity, next to its
// crash and log setup. The SDK is not available here and the app reads nothing back from it, so
// starting it has nothing to do.
package com.a.a;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity) {
    }
}
