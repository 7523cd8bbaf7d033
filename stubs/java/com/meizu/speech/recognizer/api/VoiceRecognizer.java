// Stand-in for the vendor speech recognizer. This device has no speech engine: a recognition that
// is started begins and ends at once without a result (listeners get onBegin then onEnd on the main
// looper), and isRecognizing() is false again afterwards.
package com.meizu.speech.recognizer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizer {

    public interface VoiceListener {
        void onBegin();

        void onEnd();

        void onPartialResult(String partial);

        void onResult(String result);
    }

    private final List<VoiceListener> listeners = new ArrayList<VoiceListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean recognizing;

    public VoiceRecognizer(Context context) {
    }

    public void init() {
        Log.i("VoiceRecognizer", "no speech engine on this device");
    }

    public void registerListener(VoiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(VoiceListener listener) {
        listeners.remove(listener);
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    public void startRecognize() {
        if (recognizing) {
            return;
        }
        recognizing = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VoiceListener l : new ArrayList<VoiceListener>(listeners)) {
                    l.onBegin();
                }
                finish();
            }
        });
    }

    public void stopRecognize() {
        if (recognizing) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private void finish() {
        if (!recognizing) {
            return;
        }
        recognizing = false;
        for (VoiceListener l : new ArrayList<VoiceListener>(listeners)) {
            l.onEnd();
        }
    }
}
