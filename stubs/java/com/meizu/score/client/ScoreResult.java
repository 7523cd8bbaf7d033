// Stand-in for the vendor points service's answer: on success the points and experience awarded,
// otherwise an error code and its description.
package com.meizu.score.client;

public class ScoreResult {
    private final boolean success;
    private final int score;
    private final int rank;
    private final int errorCode;
    private final String description;

    public ScoreResult(boolean success, int score, int rank, int errorCode, String description) {
        this.success = success;
        this.score = score;
        this.rank = rank;
        this.errorCode = errorCode;
        this.description = description;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getScore() {
        return score;
    }

    /** Experience awarded along with the points. */
    public int getRank() {
        return rank;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
