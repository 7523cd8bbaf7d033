package com.meizu.net.map.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meizu.net.map.MapApplication;
import com.meizu.speech.recognizer.api.VoiceRecognizer;

/**
 * Voice input through the system voice assistant. It is available only when the assistant's
 * package is installed.
 */
public class VoiceAssistantUtils {
    /** Package of the voice assistant (the same one VoiceManagerImpl binds to). */
    public static final String VOICE_ASSISTANT_PACKAGE = "com.meizu.voiceassistant";

    private static final VoiceAssistantUtils instance = new VoiceAssistantUtils();

    private VoiceAssistantUtils() {
    }

    public static VoiceAssistantUtils getInstance() {
        return instance;
    }

    public static boolean isVoiceAvailable() {
        try {
            MapApplication.getAppContext().getPackageManager().getPackageInfo(VOICE_ASSISTANT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public VoiceRecognizer createRecognizer(Context context) {
        return new VoiceRecognizer(context);
    }
}
