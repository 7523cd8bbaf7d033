/*
 * Binds to a remote score service and runs score requests against it. requestScores binds, then
 * starts a ScoreRequestTask thread that waits on lock until ScoreServiceConnection stores the
 * service or five seconds pass; the task unbinds after each request. scoreService and lock are
 * shared between the calling thread, the binder callbacks and the worker thread.
 */
package score.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.score.client.IScoreService;

public class ScoreServiceHelper {
    static final String TAG = ScoreServiceHelper.class.getSimpleName();
   /**
    * Returns the installed version code, or 0 when the lookup throws, such as when the package is
    * absent.
    */
   private final static int getPackageVersion(Context context, String packageName) {
       int versionCode = 0;
       try {
           versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
       } catch (Exception e) {
           e.printStackTrace();
       }
       return versionCode;
   }


    private ServiceConnection connection = new ScoreServiceConnection(this);
    IScoreService scoreService;
    Object lock = new Object();

    private boolean bindScoreService(Context context) {
        boolean b = false;
        Log.v(TAG, "bindScoreService");
        // An already stored service with a live binder counts as bound without binding again.
        if (scoreService != null && scoreService.asBinder().isBinderAlive()) {
            b = true;
        } else {
            Intent intent = new Intent("sdk.meizu.score.SCORE_MANAGER");
           // A version code above 7 targets the first package; anything else, including 0 for a
           // missing package, targets the second. Example: version 8 selects the first, version 7
           // the second.
           int versionCode = getPackageVersion(context, "com.meizu.compaign");
            if(versionCode > 7 ){
                intent.setPackage("com.meizu.compaign");
            }else{
                intent.setPackage("com.meizu.account");
            }
            // Returns false when no matching service can be bound; the service itself arrives
            // later through ScoreServiceConnection.
            b = context.getApplicationContext().bindService(intent,
                    connection, Context.BIND_AUTO_CREATE);
        }

        return b;
    }

    final void waitForBindResult() {
        Log.v(TAG, "waitForBindResult start");
        synchronized (lock) {
            if (scoreService == null) {
                try {
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v(TAG, "waitForBindResult end");
    }

    final void unbindScoreService(Context context) {
        Log.v(TAG, "unbindScoreService");

            try {
                synchronized (lock) {
                    if (scoreService != null
                            && connection != null) {
                        // Unbinds also a dead binder's binding; notifyAll releases any thread
                        // still waiting for a bind.
                        context.getApplicationContext().unbindService(
                                connection);
                        scoreService = null;
                        lock.notifyAll();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 绑定积分服务后在新线程中请求积分, 结果通过回调在UI线程返回
     * @param activity 显示积分的Activity(必须非空)
     * @param slot 积分信息(不能为空)
     * @param callback ScoreCallback回调
     */
    public void requestScores(Activity activity,
                              String slot, ScoreCallback callback) {
        if (TextUtils.isEmpty(slot)) {
            throw new IllegalArgumentException("scoreInfo couldn't be null");
        }
        boolean isBound = bindScoreService(activity);
        // When binding fails no task is started, so the callback is never invoked.
        if(isBound){
            new Thread(new ScoreRequestTask(this, activity, slot, callback)).start();
        }
    }
}
