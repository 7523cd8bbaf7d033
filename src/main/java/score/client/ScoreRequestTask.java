/*
 * Runs on a worker thread: waits for the score service to bind, requests a score for the
 * activity's package, then posts the outcome to the UI thread as a PositiveScoreTask on success or
 * a ScoreResultTask otherwise. The binding is released after every request attempt, so each
 * request binds anew.
 */
package score.client;

import android.app.Activity;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.score.client.ScoreResult;

class ScoreRequestTask implements Runnable {
    final ScoreServiceHelper helper;
    final Activity activity;
    final String scoreInfo;
    final ScoreCallback callback;

    ScoreRequestTask(ScoreServiceHelper helper,
                     Activity activity, String scoreInfo, ScoreCallback callback) {
        this.helper = helper;
        this.activity = activity;
        this.scoreInfo = scoreInfo;
        this.callback = callback;
    }

    @Override public void run() {
        // Blocks up to five seconds for the binding; afterwards the service may still be null,
        // which falls through to the bind-error log.
        helper.waitForBindResult();

        if (helper.scoreService != null) {
            try {
                String packageName = activity.getPackageName();
                ScoreResult result = helper.scoreService.requestScore(
                        packageName, scoreInfo);
                
                // Checked after the remote call returns, so an inactive or absent callback
                // discards the result; this also guarantees the posted tasks a non-null callback.
                if ( callback == null 
                		|| !callback.isActive() ) {
                	Log.e(ScoreServiceHelper.TAG, "Score presenter is not active");
                	return;
                }
                
                if ( result == null ) {
                	Log.e(ScoreServiceHelper.TAG, "Score result is null");
                	return;
                }

                if (result.isSuccess()) {
                    activity.runOnUiThread(new PositiveScoreTask(
                            this, result));
                } else {
                    activity.runOnUiThread(new ScoreResultTask(
                            this, result));
                }
            } catch (DeadObjectException e) {
                helper.unbindScoreService(activity);
                helper.scoreService = null;
            } catch (RemoteException e) {
                Log.e(ScoreServiceHelper.TAG, "requestScores error : " + e.getMessage());
            } finally {
                helper.unbindScoreService(activity);
            }
            
            return;
        }

        Log.e(ScoreServiceHelper.TAG, "requestScores bind error");
    }
}
