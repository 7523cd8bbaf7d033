package tasks;

/**
 * The error a task completes with when its work could not even be scheduled; it wraps the
 * exception the executor threw.
 */
public class RouteResult extends Exception {

	public RouteResult(Exception cause) {
		super("task could not be scheduled", cause);
	}
}
