package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors bound to Android threads.
 */
final class BoltsExecutors {

	private static final Executor UI = new Executor() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {
			handler.post(command);
		}
	};

	private BoltsExecutors() {
	}

	/**
	 * Runs work on the main thread.
	 */
	static Executor uiExecutor() {
		return UI;
	}
}
