package dradavia.util;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LastExecutorTest {
	/**
	 * Queues tasks 1 to 3 at once, each with a 200 ms delay, on the executor's single thread, so
	 * task 3 runs last. The test waits up to 5 seconds for task 3. With onlyLast, tasks 1 and 2
	 * are cancelled while still waiting. The copy-on-write list takes adds from the executor
	 * thread while the test thread reads it.
	 */
	private static List<Integer> run(boolean onlyLast) throws InterruptedException {
		final List<Integer> ran = new CopyOnWriteArrayList<Integer>();
		final CountDownLatch last = new CountDownLatch(1);
		LastExecutor executor = new LastExecutor(200, onlyLast);
		for (int i = 1; i <= 3; i++) {
			final int task = i;
			executor.execute(new Runnable() {
				@Override public void run() {
					ran.add(task);
					if (task == 3) {
						last.countDown();
					}
				}
			});
		}
		last.await(5, TimeUnit.SECONDS);
		return ran;
	}

	@Test
	public void runsOnlyTheLastWaitingTaskWhenAsked() throws Exception {
		assertEquals(List.of(3), run(true));
		assertEquals(List.of(1, 2, 3), run(false));
	}
}
