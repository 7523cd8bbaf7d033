package tasks;

/**
 * The producer side of a Task: it owns a task that is not yet complete and completes it once,
 * with a result, an error or a cancellation.
 */
public class TaskCompletionSource<TResult> {

	private final Task<TResult> task;

	public TaskCompletionSource() {
		task = new Task<TResult>();
	}

	public Task<TResult> getTask() {
		return task;
	}

	/**
	 * Each trySet method returns false when the task was already complete.
	 */
	public boolean trySetCancelled() {
		return task.trySetCancelled();
	}

	public boolean trySetResult(TResult result) {
		return task.trySetResult(result);
	}

	public boolean trySetError(Exception error) {
		return task.trySetError(error);
	}
}
