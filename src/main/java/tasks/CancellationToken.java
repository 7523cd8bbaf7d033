package tasks;

/**
 * Tells running task work whether its owner asked for it to stop.
 */
public class CancellationToken {

	private volatile boolean cancellationRequested;

	public boolean isCancellationRequested() {
		return cancellationRequested;
	}

	void requestCancellation() {
		cancellationRequested = true;
	}
}
