/*
 * Bridges the platform binding callbacks to ScoreServiceHelper: on connect it stores the service
 * interface and wakes threads waiting on the helper's lock; on disconnect it clears the service
 * under that lock.
 */
package score.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.meizu.score.client.ScoreServiceStub;

class ScoreServiceConnection implements ServiceConnection {
    final ScoreServiceHelper owner;

    ScoreServiceConnection(ScoreServiceHelper owner) {
        this.owner = owner;
    }

    @Override public void onServiceConnected(ComponentName name,
            IBinder service) {
        Log.v(ScoreServiceHelper.TAG, "onServiceConnected");

        owner.scoreService = ScoreServiceStub.asInterface(service);
        synchronized (owner.lock) {
            // Wakes waitForBindResult before its five-second timeout.
            owner.lock.notifyAll();
        }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        synchronized (owner.lock) {
            owner.scoreService = null;
        }
    }
}
