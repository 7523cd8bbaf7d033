/*
 * Reports an error nobody read: when this object is finalized while it still refers to its task,
 * the global handler receives that task and an UnobservedException wrapping its error.
 */
package tasks;

class UnobservedErrorNotifier {

	private Task<?> task;

	public UnobservedErrorNotifier(Task<?> task) {
		super();
		this.task = task;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			Task<?> task = this.task;
			if (task != null) {
				Task.UnobservedErrorHandler errorHandler = Task.getUnobservedExceptionHandler();
				if (errorHandler != null) { 
					errorHandler.onUnobservedError(task, new UnobservedException(
							task.getError()));
				}
			}
		} finally {
			super.finalize();
		}
	}
	
	public void detach() {
		this.task = null;
	}
}
