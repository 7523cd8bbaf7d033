package com.meizu.net.map.utils;

import android.content.Context;

import com.meizu.voice.client.VoiceManager;
import com.meizu.voice.client.VoiceManagerImpl;

/**
 * Voice search through the voice assistant service (see VoiceAssistantUtils for availability).
 */
public class VoiceUtils {
    private static final VoiceUtils instance = new VoiceUtils();

    private VoiceUtils() {
    }

    public static VoiceUtils getInstance() {
        return instance;
    }

    public static boolean isVoiceSearchEnabled() {
        return VoiceAssistantUtils.isVoiceAvailable();
    }

    public VoiceManager createVoiceManager(Context context) {
        return VoiceManagerImpl.Builder.newBuilder(context).build();
    }
}
