// Stand-in for the iFlytek speech SDK's set-up call. There is no speech engine here: creating the
// utility keeps the app's parameters and logs that speech services are not available.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        Log.i("SpeechUtility", "speech services not available; params " + params);
        return utility;
    }
}
