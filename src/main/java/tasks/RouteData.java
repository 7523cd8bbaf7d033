package tasks;

/**
 * A continuation: work that runs once a Task has completed, given that task, and whose return
 * value completes the task that continueWith returned.
 */
public interface RouteData<TResult, TContinuationResult> {

	TContinuationResult then(Task<TResult> task) throws Exception;
}
