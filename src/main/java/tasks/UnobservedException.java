package tasks;

/**
 * Handed to Task's unobserved-error handler for a task whose error nobody read.
 */
public class UnobservedException extends RuntimeException {

	public UnobservedException(Exception cause) {
		super(cause);
	}
}
