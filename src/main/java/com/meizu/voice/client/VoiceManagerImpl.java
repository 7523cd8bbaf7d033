/*
 * Connects a caller to a remote voice assistant service over AIDL and relays its callbacks to
 * registered listeners on the main thread. A Builder creates one manager per builder, and start or
 * startListening binds to the service by action and package. When the connection arrives, the
 * proxy and raw binder are stored and a main-thread task registers this package's callback and app
 * key, then calls onReady. startListening either hands the binder to the service at once or, if
 * not yet bound, binds and defers that step until after connection. stop releases the key, returns
 * the binder and unbinds.
 */
package com.meizu.voice.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.voiceassistant.aidl.VoiceAssistantCallback;
import com.meizu.voiceassistant.aidl.VoiceAssistantService;

import java.util.HashSet;
import java.util.Set;

public class VoiceManagerImpl implements VoiceManager {
    private static final String TAG = VoiceManagerImpl.class.getSimpleName();
    private Context context;
    private VoiceAssistantService service;
    private VoiceServiceConnection connection = new VoiceServiceConnection();
    private Set<VoiceListener> listeners = new HashSet<>();
    private String appKey;
    private String packageName;
    private IBinder binder;
    /**
     * -1 means no bind has been attempted yet, and canBind only compares against it when it is
     * positive.
     */
    private long lastBindTime = -1;
    // set when listening is requested before the service is bound
    boolean resumeOnBind = false;
    /**
     * The remote service invokes these on a binder thread, so each callback reposts to the main
     * looper before touching listeners. onEvent always reports through onError, using the
     * error_msg extra, which is null when absent.
     */
    VoiceAssistantCallback callback = new VoiceAssistantCallback.Stub() {

        @Override
        public void onResult(Intent data) throws RemoteException {
            final String result = data.getStringExtra("result_iat_rawtext");
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VoiceListener listener : listeners) {
                        listener.onResult(result);
                    }
                }
            });
        }

        @Override
        public void onEvent(Intent data) throws RemoteException {
            final String error = data.getStringExtra("error_msg");
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (VoiceListener listener : listeners) {
                        listener.onError(error);
                    }
                }
            });
        }
    };

    private VoiceManagerImpl() {
    }

    @Override
    public void addListener(VoiceListener listener) {
        if (listener == null) {
            throw new VoiceException("listener must not be null");
        }
        // Backed by a HashSet, so adding the same listener twice has no effect and notification
        // order is unspecified.
        listeners.add(listener);
    }

    @Override
    public void removeListener(VoiceListener listener) {
        if (listener == null) {
            throw new VoiceException("listener must not be null");
        }
        listeners.remove(listener);
    }

    @Override
    public void start() {
        // Binding is skipped while a service proxy is held, so repeated start calls do not bind
        // again.
        if (canBind()) {
            bindToService();
        }
    }

    private void bindToService() {
        this.lastBindTime = System.currentTimeMillis();
        Intent serviceIntent = new Intent("com.meizu.voiceassistant.support.IVoiceAssistantService")
                .setPackage("com.meizu.voiceassistant");
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Example: on the first call lastBindTime is -1, so the time test is true and the result
     * depends only on service being null. After a bind at time T, any later time at or after T
     * passes; only a clock set backward blocks it.
     */
    private boolean canBind() {
        long current = System.currentTimeMillis();
        Log.d(TAG, "current= " + current + " last= " + lastBindTime + " current - mLastBindTime= " + (current - lastBindTime));
        if (lastBindTime > 0 ? (current - lastBindTime >= 0) : true) {
            if (service == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stop() {
        if (service != null) {
            try {
                // Releases this package's key and hands the stored binder back before the
                // connection is torn down; a failure is printed and teardown continues.
                service.removeKey(packageName);
                service.setBinder(binder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // binder is set only in onServiceConnected, so unbind runs only after a connection has
        // arrived. Clearing both fields afterwards lets canBind allow a new bind.
        if (binder != null) {
            context.unbindService(connection);
        }
        service = null;
        binder = null;
    }

    private void postToMain(Runnable runnable) {
        new Handler(context.getMainLooper()).post(runnable);
    }

    private void postToMainDelayed(Runnable runnable, long delay) {
        new Handler(context.getMainLooper()).postDelayed(runnable, delay);
    }

    private void notifyReady() {
        // Registration runs before listeners get onReady, so by the time onReady fires the service
        // has received this package's callback and app key.
        registerClient();
        for (VoiceListener listener : listeners) {
            listener.onReady();
        }
    }

    private void registerClient() {
        if (service != null) {
            try {
                service.putInt(packageName, 1);
                service.registerCallback(packageName, callback);
                service.postString(appKey, packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    private void notifyDisconnected() {
        for (VoiceListener listener : listeners) {
            listener.onStopped();
        }
    }

    @Override
    public void startListening() {
        // When not yet bound, the request is remembered in resumeOnBind and completed by
        // registerBinder after connection; otherwise the binder is handed to the service at once.
        if(canBind()) {
            resumeOnBind = true;
            bindToService();
        }else{
            registerBinder();
        }
    }

    private void registerBinder() {
        if (service != null) {
            try {
                service.putBinder(packageName, binder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopListening() {
        if (service != null) {
            try {
                service.setBinder(binder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized boolean isListening() {
        // Reports false whenever no service proxy is held or the remote call fails.
        boolean isActive = false;
        if (service != null) {
            try {
                isActive = service.isActive();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return isActive;
    }

    class VoiceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores both the typed proxy and the raw binder; the raw binder is what putBinder and
            // setBinder later pass back to the service.
            VoiceManagerImpl.this.service = VoiceAssistantService.Stub.asInterface(service);
            VoiceManagerImpl.this.binder = service;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyReady();
                }
            });
            if (resumeOnBind) {
                resumeOnBind = false;
                // Posted 300 ms after notifyReady is queued on the same main looper, so
                // registerClient runs before the binder is handed over.
                postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerBinder();
                    }
                }, 300);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"onServiceDisconnected");
            // Clears the pending listen request and the proxy but keeps binder, so a later stop
            // still unbinds the connection.
            resumeOnBind = false;
            VoiceManagerImpl.this.service = null;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyDisconnected();
                }
            });
        }
    }

    public static class Builder {
        private Context context;
        private String appKey;
        private String packageName;
        private VoiceListener listener;

        VoiceManagerImpl manager;

        /**
         * Reachable only through newBuilder, so every builder built that way has a non-null
         * context.
         */
        private Builder(Context context) {
            if (context == null) {
                throw new VoiceException("VoiceManagerBuilder : context must not be null");
            }
            this.context = context;
        }

        private Builder() {
        }

        public static Builder newBuilder(Context context) {
            return new Builder(context);
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        /**
         * Synchronized and cached: repeated build calls return the same manager, and setters
         * called after the first build do not change it.
         */
        public synchronized VoiceManager build() {
            if (this.manager != null) {
                return this.manager;
            }
            manager = new VoiceManagerImpl();
            manager.context = context;
            manager.appKey = appKey;
            // TextUtils.isEmpty treats null and empty alike, so the context's own package name is
            // used in either case.
            if (TextUtils.isEmpty(packageName)) {
                manager.packageName = context.getPackageName();
            } else {
                manager.packageName = packageName;
            }
            if (listener != null) {
                manager.addListener(listener);
            }

            return manager;
        }

    }
}
