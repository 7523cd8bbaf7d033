// Stand-in for the voice assistant's AIDL service interface. No voice assistant is installed on
// this device, so binding to it finds nothing; asInterface only hands back a service living in this
// process (none does) and null for any other binder, which the client treats as "not connected".
package com.meizu.voiceassistant.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VoiceAssistantService extends IInterface {
    boolean isActive() throws RemoteException;

    void postString(String key, String value) throws RemoteException;

    void putBinder(String key, IBinder binder) throws RemoteException;

    void putInt(String key, int value) throws RemoteException;

    void registerCallback(String key, VoiceAssistantCallback callback) throws RemoteException;

    void removeKey(String key) throws RemoteException;

    void setBinder(IBinder binder) throws RemoteException;

    abstract class Stub extends Binder implements VoiceAssistantService {
        public static final String DESCRIPTOR = "com.meizu.voiceassistant.aidl.VoiceAssistantService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VoiceAssistantService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof VoiceAssistantService ? (VoiceAssistantService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
