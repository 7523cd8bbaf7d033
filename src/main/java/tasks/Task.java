/*
 * One-shot asynchronous result holder. A Task completes once, with a result, an error or
 * cancellation, and a private lock guards all of its state. Work enters through callAsync or the
 * forResult and forError factories. continueWith and continueWithTask either queue a wrapper or,
 * if the task is already done, schedule the continuation at once on the given executor. Completing
 * the task dispatches the queued wrappers under the lock and discards the list. An error still
 * unread by then, with a global handler set, arms an UnobservedErrorNotifier; a later getError
 * detaches it, and otherwise its finalizer reports the error.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task<TResult> {

	public interface UnobservedErrorHandler {
		void onUnobservedError(Task<?> task, UnobservedException e);
	}

	public static final ExecutorService defaultExecutor = Executors.defaultExecutor();

	private static final Executor backgroundExecutor = Executors.backgroundExecutor();

	public static final Executor uiExecutor = BoltsExecutors.uiExecutor();

	/**
	 * Shared pre-completed instances that forResult returns for null and Boolean values, so
	 * callers must not expect a fresh task.
	 */
	private static Task<?> nullTask = new Task<Object>(null);

	private static Task<Boolean> trueTask = new Task<Boolean>(Boolean.valueOf(true));

	private static Task<Boolean> falseTask = new Task<Boolean>(Boolean.valueOf(false));

	/**
	 * Passing true selects the boolean constructor, which yields a task that is already cancelled.
	 */
	private static Task<?> cancelledTask = new Task<Object>(true);

	/**
	 * Read without the lock; volatile lets every thread see the latest value.
	 */
	private static volatile UnobservedErrorHandler unobservedHandler;

	private final Object lock = new Object();

	private boolean complete;
	private boolean cancelled;
	private TResult result;
	private Exception error;
	/**
	 * Set when getError returns a non-null error; trySetError checks it after dispatching
	 * continuations to decide whether to arm the notifier.
	 */
	private boolean failObserved;

	/**
	 * Non-null only while an error is unread and a handler exists; dropping it lets its finalizer
	 * report the error.
	 */
	private UnobservedErrorNotifier unobservedErrorNotifier;
	
    /**
     * Pending wrappers, each called with this task. The list becomes null once completion runs
     * them, so only code that found complete false under the lock may add to it.
     */
    private List<RouteData<TResult, Void>> continuations = new ArrayList<RouteData<TResult, Void>>();
	
	public static UnobservedErrorHandler getUnobservedExceptionHandler() {
		return unobservedHandler;
	}

	Task() {}

	/**
	 * Completes at construction; there are no continuations yet, so trySetResult just stores the
	 * value.
	 */
	private Task(TResult result) {
		super();
		trySetResult(result);
	}

	private Task(boolean cancelled) {
		super();
		if (cancelled) {
			trySetCancelled();
		} else {
			trySetResult(null);
		}
	}

	/**
	 * Indicates whether this task is completed. This is true if the task has been
	 * canceled or if it has been successfully completed with a result or an error.
	 */
	public boolean isCompleted() {
		synchronized (lock) {
			return complete;
		}
	}

	/**
	 * Indicates whether this task has been cancelled. A task is marked as completed
	 * when it is cancelled.
	 */
	public boolean isCancelled() {
		synchronized (lock) {
			return cancelled;
		}
	}

	/**
	 * Indicates whether this task has faulted. A task fails with an exception when it failed to
	 * completed successfully.
	 */
	public boolean isFaulted() {
		// Goes through getError, so isFaulted also counts as observing the error and detaches the
		// notifier.
		synchronized (lock) {
			return getError() != null;
		}
	}

	/**
	 * Does not block: returns null while the task is incomplete, faulted or cancelled.
	 */
	public TResult getResult() {
		synchronized (lock) {
			return result;
		}
	}


	/**
	 * Reading a non-null error marks it observed and detaches the notifier. The lock is reentrant,
	 * so isFaulted can call this while holding it.
	 */
	public Exception getError() {
		synchronized (lock) {
			if (error != null) {
				failObserved = true;
				if (unobservedErrorNotifier != null) {
					unobservedErrorNotifier.detach();
					unobservedErrorNotifier = null;
				}
			}
			return error;
		}
	}

	/**
	 * Example: forResult(Boolean.TRUE) returns trueTask, forResult(null) returns nullTask, and any
	 * other value gets a newly completed task.
	 */
	public static <TResult> Task<TResult> forResult(TResult value) {
		if (value == null) {
			@SuppressWarnings("unchecked")
			Task<TResult> task = (Task<TResult>) nullTask;
			return task;
		}
		if (value instanceof Boolean) {
			@SuppressWarnings("unchecked")
			Task<TResult> task = (Task<TResult>) ((Boolean) value ? trueTask : falseTask);
			return task;
		} else {
			TaskCompletionSource tcs = new TaskCompletionSource();
			tcs.trySetResult(value);
			return tcs.getTask();
		}

	}


	public static <TResult> Task<TResult> forError(Exception error) {
		TaskCompletionSource tcs = new TaskCompletionSource();
		tcs.trySetError(error);
		return tcs.getTask();
	}


	public static <TResult> Task<TResult> callAsync(final Callable<TResult> callable,
			Executor executor) {
		return callAsync(callable, executor, null);
	}


	/**
	 * Whether the token is cancelled is checked only when the runnable starts. A
	 * CancellationException from the callable also cancels the task, and other exceptions become
	 * its error. If the executor refuses the runnable, the error is that exception wrapped in
	 * RouteResult.
	 */
	public static <TResult> Task<TResult> callAsync(
			final Callable<TResult> callable, Executor executor, final CancellationToken ct) {
		final TaskCompletionSource tcs = new TaskCompletionSource();
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (ct != null && ct.isCancellationRequested()) {
						tcs.trySetCancelled();
						return;
					}
					try {
						tcs.trySetResult(callable.call());
					} catch (CancellationException e) {
						tcs.trySetCancelled();
					} catch (Exception e) {
						tcs.trySetError(e);
					}
				}
			});
		} catch (Exception e) {
			tcs.trySetError(new RouteResult(e));
		}
		return tcs.getTask();
	}


	public <TContinuationResult> Task<TContinuationResult> continueWith(
			final RouteData<TResult, TContinuationResult> continuation,
			final Executor executor, final CancellationToken ct) {
		boolean completed;
		final TaskCompletionSource tcs = new TaskCompletionSource();
		// The completion check and the add share one lock hold, so a task finishing on another
		// thread cannot dispatch continuations between them and skip this one.
		synchronized (lock) {
			completed = this.isCompleted();
			if (!completed) {
				continuations.add(new  RouteData<TResult, Void>() {
					@Override
					public Void then(Task<TResult> task) {
						runContinuation(tcs, continuation, task, executor, ct);
						return null;
					}
				});
			}
		}
		if (completed) {
			// Called outside the lock; the executor decides where the continuation runs.
			runContinuation(tcs, continuation, this, executor, ct);
		}
		return tcs.getTask();
	}


	public <TContinuationResult> Task<TContinuationResult> continueWith(
			 RouteData<TResult, TContinuationResult> continuation) {
		return continueWith(continuation, backgroundExecutor, null);
	}


	/**
	 * Same queue-or-run logic as continueWith, but the continuation returns a Task, and the
	 * returned task takes on that inner task's outcome.
	 */
	public <TContinuationResult> Task<TContinuationResult> continueWithTask(
			final RouteData<TResult, Task<TContinuationResult>> continuation,
			final Executor executor, final CancellationToken ct) {
		boolean completed;
        final TaskCompletionSource tcs = new TaskCompletionSource();
		synchronized (lock) {
			completed = this.isCompleted();
			if (!completed) {
                continuations.add(new RouteData<TResult, Void>() {
					@Override
					public Void then(Task<TResult> task) {
						runContinuationWithTask(tcs, continuation, task, executor, ct);
						return null;
					}
				});
			}
		}
		if (completed) {
			runContinuationWithTask(tcs, continuation, this, executor, ct);
		}
		return tcs.getTask();
	}


	public <TContinuationResult> Task<TContinuationResult> continueWithTask(
			RouteData<TResult, Task<TContinuationResult>> continuation) {
		return continueWithTask(continuation, backgroundExecutor, null);
	}

	/**
	 * The continuation receives the finished antecedent itself and must check its state; only the
	 * continuation's own return or throw settles tcs.
	 */
	private static <TContinuationResult, TResult> void runContinuation(
			final TaskCompletionSource<TContinuationResult> tcs,
			final RouteData<TResult, TContinuationResult> continuation,
			final Task<TResult> task, Executor executor, final CancellationToken ct) {
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if(ct != null && ct.isCancellationRequested()) {
						tcs.trySetCancelled();
						return;
					}
					try {
						TContinuationResult result = continuation.then(task);
						tcs.trySetResult(result);
					} catch (CancellationException e) {
						tcs.trySetCancelled();
					} catch (Exception e) {
						tcs.trySetError(e);
					}
				}
			});
		} catch (Exception e) {
			tcs.trySetError(new RouteResult(e));
		}
	}

    private static <TContinuationResult, TResult> void runContinuationWithTask(
            final TaskCompletionSource<TContinuationResult> tcs,
            final RouteData<TResult, Task<TContinuationResult>> continuation,
            final Task<TResult> task,
            final Executor executor,
            final CancellationToken ct) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(null != ct && ct.isCancellationRequested()) {
                        tcs.trySetCancelled();
                        return;
                    }

                    try {
                        Task<TContinuationResult> result = continuation.then(task);
                        // A null inner task completes tcs with null. Otherwise tcs copies the
                        // inner task's cancellation, error or result when it finishes, unless the
                        // token was cancelled first.
                        if(null != result ) {
                            result.continueWith(new RouteData<TContinuationResult, Void>() {
                                @Override
                                public Void then(Task<TContinuationResult> task) {
                                    if(null != ct && ct.isCancellationRequested()) {
                                        tcs.trySetCancelled();
                                        return null;
                                    }
                                    // Cancellation is tested before a fault, and a fault before
                                    // the result.
                                    if(task.isCancelled()) {
                                        tcs.trySetCancelled();
                                    } else if(task.isFaulted()) {
                                        tcs.trySetError( task.getError() );
                                    } else {
                                        tcs.trySetResult(task.getResult());
                                    }
                                    return null;
                                }
                            });
                        } else {
                            tcs.trySetResult((TContinuationResult) null);
                        }
                    } catch (CancellationException e) {
                        tcs.trySetCancelled();
                    } catch (Exception e) {
                        tcs.trySetError(e);
                    }
                }
            });
        } catch (Exception e) {
            tcs.trySetError(new RouteResult(e));
        }
    }

    /**
     * Runs every wrapper synchronously under the lock; each wrapper only hands work to an
     * executor. A checked exception is rethrown unchecked and stops the remaining wrappers, which
     * leaves the list in place.
     */
    private void runContinuations() {
        synchronized (lock) {
            for(RouteData<TResult, Void> continuation : continuations)
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            continuations = null;
        }
    }
	


	// Package-private setters that complete the task
    boolean trySetCancelled() {
		synchronized (lock) {
			// Returns false without any change if the task is already complete, so the first of
			// the three setters to run wins.
			if (complete) {
				return false;
			}
			complete = true;
			cancelled = true;
			// Wakes any thread waiting on lock before continuations are dispatched.
			lock.notifyAll();
			runContinuations();
			return true;
		}
	}


    boolean trySetResult(TResult result) {
		synchronized (lock) {
			if (complete) {
				return false;
			}
			complete = true;
			this.result = result;
			lock.notifyAll();
			runContinuations();
			return true;
		}
	}


    boolean trySetError(Exception error) {
		synchronized (lock) {
			if (complete) {
				return false;
			}
			complete = true;
			this.error = error;
			// Reset before dispatch so that only a read after this error was set counts; with no
			// read and a global handler present, a notifier is attached.
			failObserved = false;
			lock.notifyAll();
			runContinuations();
			if (!failObserved && getUnobservedExceptionHandler() != null) {
				unobservedErrorNotifier = new UnobservedErrorNotifier(this);
			}
			return true;
		}
	}


}
