/*
 * Receives ranked or failed score outcomes; isActive gates delivery of either.
 */
package score.client;

public interface ScoreCallback {
	public void onScoreRanked(long score, long rank, String scoreinfo);
	public void onScoreReceived(int errorcode, String desc, String scoreinfo);
	public boolean isActive();
}
