// Stand-in for the voice assistant's AIDL callback interface: the client implements Stub to receive
// recognition results and events. No voice assistant is installed here, so nothing calls it.
package com.meizu.voiceassistant.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VoiceAssistantCallback extends IInterface {
    void onResult(Intent data) throws RemoteException;

    void onEvent(Intent data) throws RemoteException;

    abstract class Stub extends Binder implements VoiceAssistantCallback {
        public static final String DESCRIPTOR = "com.meizu.voiceassistant.aidl.VoiceAssistantCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
