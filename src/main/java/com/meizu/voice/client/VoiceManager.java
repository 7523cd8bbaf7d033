/*
 * Contract for a voice client: callers register listeners, start or stop the service connection,
 * and start or stop listening. The nested listener receives readiness, stop, recognized text and
 * error callbacks.
 */
package com.meizu.voice.client;

public interface VoiceManager {
    void addListener(VoiceListener listener);

    void removeListener(VoiceListener listener);

    void start();

    void stop();

    void startListening();

    void stopListening();

    boolean isListening();

    interface VoiceListener {
        public void onReady();

        public void onStopped();

        public void onResult(String result);

        public void onError(String errorMsg);
    }
}
