/*
 * Delivers a successful score result on the UI thread, calling onScoreRanked only when score or
 * rank is positive; a result with score 0 and rank 0 reaches no callback.
 */
package score.client;

import com.meizu.score.client.ScoreResult;

class PositiveScoreTask implements Runnable {
    final ScoreRequestTask task;
    final ScoreResult result;

    PositiveScoreTask(ScoreRequestTask task, ScoreResult result) {
        this.task = task;
        this.result = result;
    }

    @Override public void run() {
        if (result.getScore() > 0 || result.getRank() > 0) {
            task.callback.onScoreRanked(result.getScore(), result.getRank(),
                    task.scoreInfo);
        }
    }
}
