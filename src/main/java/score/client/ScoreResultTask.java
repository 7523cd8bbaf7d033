/*
 * Delivers a failed score result on the UI thread, passing its error code and description with the
 * original score info to onScoreReceived.
 */
package score.client;

import com.meizu.score.client.ScoreResult;

class ScoreResultTask implements Runnable {
    final ScoreRequestTask task;
    final ScoreResult result;

    ScoreResultTask(ScoreRequestTask task, ScoreResult result) {
        this.task = task;
        this.result = result;
    }

    @Override public void run() {
        task.callback.onScoreReceived(result.getErrorCode(),
                result.getDescription(),
                task.scoreInfo);
    }
}
