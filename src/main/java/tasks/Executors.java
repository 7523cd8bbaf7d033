package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The background thread pool of the tasks: a few threads per CPU core, idle ones let go after a
 * second.
 */
final class Executors {

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	private static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(
			CPU_COUNT + 1, CPU_COUNT * 2 + 1, 1L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	static {
		BACKGROUND.allowCoreThreadTimeOut(true);
	}

	private Executors() {
	}

	static ExecutorService defaultExecutor() {
		return BACKGROUND;
	}

	static Executor backgroundExecutor() {
		return BACKGROUND;
	}
}
