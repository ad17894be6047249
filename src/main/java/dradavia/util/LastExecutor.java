package dradavia.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a background thread after a delay. It can drop a task that is still waiting when
 * a newer one arrives, so that only the last of a quick series runs.
 */
public class LastExecutor implements Executor {
	private final ScheduledExecutorService scheduler =
		Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "LastExecutor");
				thread.setDaemon(true);
				return thread;
			}
		});
	private final long delay;
	private final boolean onlyLast;
	private ScheduledFuture<?> waiting = null;

	/**
	 * Creates a new executor.
	 * @param delay the time in ms that each task waits before it runs.
	 * @param onlyLast if true, a task still waiting is dropped when a newer one arrives.
	 */
	public LastExecutor(long delay, boolean onlyLast) {
		this.delay = delay;
		this.onlyLast = onlyLast;
	}

	/**
	 * Runs a task after the delay.
	 * @param task the task to run.
	 */
	@Override public synchronized void execute(Runnable task) {
		if (onlyLast && waiting != null) {
			waiting.cancel(false);
		}
		waiting = scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
	}
}
